/*
 * Builds a Table with its TableList entries from the table XML, either by reading the file on each
 * call or by asking ScreenCache, as SystemData's read mode decides. readTable parses the file
 * through FormService. It copies the root element's attributes onto the Table, and the attributes
 * of each tableList element onto its own TableList, in document order.
 */
package com.core.service.screen;

import com.core.domain.screen.Table;
import com.core.domain.screen.TableList;
import com.core.struts.ScreenCache;
import com.core.struts.SystemData;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 列表服务: reads table&lt;id&gt;.xml under configPath/data/table/.
 */
public class TableService {

    /**
     * readXmlMode "file" reads the file on every call; any other mode reads the cache. A table that
     * cannot be read gives null.
     */
    public Table getTables(String tableId) {
        if ("file".equals(SystemData.getReadXmlMode())) {
            try {
                // Table id "7" reads <configPath>/data/table/table7.xml. Any exception from
                // parsing is printed and becomes null, so callers must handle a null Table.
                return readTable(new File(SystemData.getConfigPath() + "/data/table/table" + tableId + ".xml"));
            } catch (Exception e) {
                System.out.println("列表" + tableId + "读取失败:" + e.getMessage());
                return null;
            }
        }
        return new ScreenCache().getTableByTableIdFromCache(tableId);
    }

    public Table readTable(File file) throws Exception {
        Element root = FormService.parseXml(file).getDocumentElement();
        Table table = new Table();
        FormService.readAttributes(root, table);
        // getElementsByTagName finds tableList elements at any depth below the root, not only
        // direct children, and returns them in document order.
        NodeList nodes = root.getElementsByTagName("tableList");
        TableList[] list = new TableList[nodes.getLength()];
        for (int i = 0; i < list.length; i++) {
            list[i] = new TableList();
            FormService.readAttributes((Element) nodes.item(i), list[i]);
        }
        table.setTableList(list);
        return table;
    }
}
