/*
 * Keeps the parsed form and table XML definitions in a shared cache, each as one TreeMap stored
 * under a "CMSII_" key in its own group. The put methods scan the form or table directory under
 * the configured path and parse each file. Each result is keyed by the file name without its last
 * four characters, and the reload methods flush the group and repeat that scan. Lookups fetch the
 * whole map and pick an entry by "form" or "table" plus the id. The add and remove methods change
 * a copy of the map and put it back. The path is read from SystemData when an instance is created,
 * so SystemData.loadPath must have run first.
 */
package com.core.struts;

import app.oscache.BaseCache;
import app.oscache.MBaseCache;

import com.core.base.CoreConstant;
import com.core.domain.screen.FormData;
import com.core.domain.screen.Table;
import com.core.service.screen.FormService;
import com.core.service.screen.TableService;
import com.core.util.ExtFileFiter;
import com.opensymphony.oscache.base.NeedsRefreshException;

import java.io.File;
import java.util.TreeMap;

public class ScreenCache {
    private FormService formService = new FormService();
    private TableService tableService = new TableService();
    /**
     * Null until SystemData.loadPath succeeds; an instance built earlier would scan under
     * "null/data/...".
     */
    private String path = SystemData.getConfigPath();

    BaseCache baseCache = MBaseCache.getCache();
    String[] formGroup = new String[] { "group_form" };
    String[] tableGroup = new String[] { "group_table" };

    public ScreenCache() {
    }

    public void putFormXmlInCache(){
        File f = new File(path + "/data/form/");
        ExtFileFiter eff = new ExtFileFiter("xml");
        TreeMap tmpMap = new TreeMap();
        if(f.isDirectory()){
            File[] fs = f.listFiles(eff);
            for(int i=0;i<fs.length;i++){
                if(fs[i].exists() && fs[i].isFile()){
                    try{
                        // Example: form12.xml is keyed form12, which getFormDataByFromIdFromCache
                        // matches as "form" plus id "12". A parse failure, or a name shorter than
                        // four characters, skips that file without any message.
                        tmpMap.put(fs[i].getName().substring(0,fs[i].getName().length()-4),formService.readFromXml(fs[i]));
                  }catch(Exception e){
                  }

                }
            }
        }
        // The map is cached even when the directory is missing or empty, so lookups then find no
        // entry rather than no map.
        baseCache.putInCache(new StringBuilder("CMSII_").append(CoreConstant.CACHE_FORMXMLMAP).toString(), tmpMap, formGroup);
    }

    public void putTableXmlInCache(){
        File f = new File(path + "/data/table/");
        ExtFileFiter eff = new ExtFileFiter("xml");
        TreeMap tmpMap = new TreeMap();
        if(f.isDirectory()){
            File[] fs = f.listFiles(eff);
            for(int i=0;i<fs.length;i++){
                if(fs[i].exists() && fs[i].isFile()){
                  try{
                    // The two files named by PRIVATEXML and PUBLICXML are kept out of the table
                    // map.
                    if(!fs[i].getName().equals(CoreConstant.PRIVATEXML) && !fs[i].getName().equals(CoreConstant.PUBLICXML))
                      tmpMap.put(fs[i].getName().substring(0,fs[i].getName().length()-4),tableService.readTable(fs[i]));
                  }catch(Exception e){
                  }

                }
            }
        }
        baseCache.putInCache(new StringBuilder("CMSII_").append(CoreConstant.CACHE_TABLEXMLMAP).toString(), tmpMap, tableGroup);
    }

    public void reloadFormXmlInCache() throws Exception{
        baseCache.flushGroup(formGroup[0]);
        // The rescan builds a fresh map, so files deleted since the last load drop out of the
        // cache.
        this.putFormXmlInCache();
    }

    public void reloadTableXmlInCache() throws Exception{
        baseCache.flushGroup(tableGroup[0]);
        this.putTableXmlInCache();
    }

    public TreeMap getFormMapFromCache(){
        TreeMap tmpMap = null;
        String _key = new StringBuilder("CMSII_").append(CoreConstant.CACHE_FORMXMLMAP).toString();
         try{
          // On any failure the pending update on the key is cancelled, the trace is printed and
          // null is returned, so callers must check for null.
          tmpMap = (TreeMap) baseCache.getFromCache(_key, -1);
        }catch(Exception e){
        baseCache.cancelUpdate(_key);
          e.printStackTrace();
        }
        return tmpMap;
    }

    public TreeMap getTableMapFromCache(){
        TreeMap tmpMap = null;
        String _key = new StringBuilder("CMSII_").append(CoreConstant.CACHE_TABLEXMLMAP).toString();
         try{
          tmpMap = (TreeMap) baseCache.getFromCache(_key, -1);
        }catch(Exception e){
        baseCache.cancelUpdate(_key);
          e.printStackTrace();
        }
        return tmpMap;
    }

    public FormData getFormDataByFromIdFromCache(String formId){
        TreeMap tmpMap = null;
        FormData formData = null;
        String _key = new StringBuilder("CMSII_").append(CoreConstant.CACHE_FORMXMLMAP).toString();
        try{
         tmpMap = (TreeMap) baseCache.getFromCache(_key, -1);
         // A missing map also ends in the catch, through NullPointerException, and the method
         // returns null.
         formData = (FormData)tmpMap.get(new StringBuilder("form").append(formId).toString());
          }catch(Exception e){
            baseCache.cancelUpdate(_key);
          }
        return formData;
    }

    public Table getTableByTableIdFromCache(String tableId){
        TreeMap tmpMap = null;
        Table table = null;
        String _key = new StringBuilder("CMSII_").append(CoreConstant.CACHE_TABLEXMLMAP).toString();
        try{
            tmpMap = (TreeMap)baseCache.getFromCache(_key, -1);
            table = (Table)tmpMap.get(new StringBuilder("table").append(tableId).toString());
            // Throws when the id has no entry, which sends a missing table through the catch so
            // the method returns null.
            table.getPageLink();
        }catch(Exception e){
         baseCache.cancelUpdate(_key);
        }
        return table;
    }

    public void addOrUpdateFormDataFromCache(FormData formData){
        String _key = new StringBuilder("CMSII_").append(CoreConstant.CACHE_FORMXMLMAP).toString();
        TreeMap tmpMap = null;
        // Changes go to a copy, put back under one lock, so readers never see a map being changed.
        synchronized(ScreenCache.class){
        try{
        // Only NeedsRefreshException is caught. If the map is absent, the NullPointerException
        // from the copy reaches the caller.
        tmpMap = new TreeMap((TreeMap) baseCache.getFromCache(_key));
        tmpMap.put(new StringBuilder("form").append(formData.getFormId()).toString(), formData);
        baseCache.putInCache(_key, tmpMap, formGroup);
        }catch(NeedsRefreshException e){
            baseCache.cancelUpdate(_key);
        }
        }
    }

    public void addOrUpdateTableFromCache(Table table){
        String _key = new StringBuilder("CMSII_").append(CoreConstant.CACHE_TABLEXMLMAP).toString();
        TreeMap tmpMap = null;
        // Uses the same copy-and-replace pattern as for forms under the same class-wide lock, so
        // form writers and table writers also wait on each other. A missing map throws
        // NullPointerException out of the method.
        synchronized(ScreenCache.class){
        try{
            tmpMap = new TreeMap((TreeMap)baseCache.getFromCache(_key, -1));
            tmpMap.put(new StringBuilder("table").append(table.getTableId()).toString(), table);
            baseCache.putInCache(_key, tmpMap, tableGroup);
        }catch(NeedsRefreshException e){
            baseCache.cancelUpdate(_key);
        }
        }
    }

    public void removeFormDataFromCache(String formId){
        String _key = new StringBuilder("CMSII_").append(CoreConstant.CACHE_FORMXMLMAP).toString();
        TreeMap tmpMap = null;
        synchronized(ScreenCache.class){
        try{
            tmpMap = new TreeMap((TreeMap)baseCache.getFromCache(_key, -1));
            // Removing an absent id still writes the unchanged map back to the cache.
            tmpMap.remove(new StringBuilder("form").append(formId).toString());
            baseCache.putInCache(_key, tmpMap, formGroup);
        }catch(NeedsRefreshException e){
            baseCache.cancelUpdate(_key);
        }
        }
    }

    public void removeTableFromCache(String tableId){
        String _key = new StringBuilder("CMSII_").append(CoreConstant.CACHE_TABLEXMLMAP).toString();
        TreeMap tmpMap = null;
        synchronized(ScreenCache.class){
        try{
            tmpMap = new TreeMap((TreeMap)baseCache.getFromCache(_key, -1));
            tmpMap.remove(new StringBuilder("table").append(tableId).toString());
            baseCache.putInCache(_key, tmpMap, tableGroup);
        }catch(NeedsRefreshException e){
            baseCache.cancelUpdate(_key);
        }
        }
    }
}
