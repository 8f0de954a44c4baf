/*
 * Holds process-wide settings in static fields that start with built-in defaults and are
 * overwritten by loadPath from path.properties on the classpath. Every value, flags included, is a
 * String, so callers compare text such as "true". configPath is the one required setting, and
 * ScreenCache reads it when constructed.
 */
package com.core.struts;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

public class SystemData {

    /**
     * Null until loadPath has read it, so any earlier reader gets null.
     */
    private static String configPath; //配置文件路径
    private static String readXmlMode = "file";
    /**
     * Reads "true" before loadPath runs, but loadPath's default for a missing key is "false". This
     * is the only setting whose initial value and load default differ.
     */
    private static String encodeFlag = "true";
    private static String xmlNumberShowFlag = "true";
    private static String userFormFlag = "false";
    private static String formTitleShowFlag = "false";
    private static String hesuanFlag = "false";
    private static String listOpStyle = "button";
    private static String xmlEncoding = "GB2312";
    private static String tablePaginate = "style1";
    private static String tableMessage = "";
    private static String formEleShow = "true";


    public static String getFormEleShow() {
        return formEleShow;
    }

    public static String getXmlEncoding() {
        return xmlEncoding;
    }

    public static String getTablePaginate() {
        return tablePaginate;
    }

    public static String getConfigPath(){
        return configPath;
    }

    public static String getReadXmlMode(){
        return readXmlMode;
    }

    public static String getEncodeFlag(){
        return encodeFlag;
    }

    public static String getXmlNumberShowFlag(){
        return xmlNumberShowFlag;
    }

    public static String getUserFormFlag(){
        return userFormFlag;
    }

    public static String getFormTitleShowFlag(){
        return formTitleShowFlag;
    }

    public static String getHesuanFlag(){
        return hesuanFlag;
    }

    public static String getListOpStyle(){
        return listOpStyle;
    }

    public static String getTableMessage(){
       return tableMessage;
    }

    public SystemData() {
    }



    /**
     * Fails if the properties file cannot be read or configPath/data does not exist. Otherwise it
     * returns true. Properties.getProperty does not throw, so the catch blocks below never run. A
     * missing key falls back to its default, given to getProperty for readXmlMode through
     * formTitleShowFlag and set by the null checks for the later keys.
     */
    public static boolean loadPath() throws Exception{
        // The leading slash makes Class.getResourceAsStream look at the classpath root, not this
        // class's package. A missing resource gives a null stream, which Properties.load rejects,
        // ending in the first exception.
        String classPath = "/path.properties";
        Properties confPro = new Properties();
        InputStream is = SystemData.class.getResourceAsStream(classPath);
        try{
            confPro.load(is);
        }catch(Exception e){
           throw new Exception("初始化系统数据路径失败:调输入流错误！");
        }
        try{
         configPath = confPro.getProperty("configPath");
         // If the configPath key is absent, the check runs on "null/data/", so the missing key is
         // reported as a missing directory unless such a relative directory exists.
         File fileDir = new File(configPath+"/data/");
         if(!fileDir.exists()){
             throw new Exception("文件目录"+configPath+"/data/"+"不存在!");
         }
        }catch(Exception e){
          // The stream is closed before rethrowing, and only the message of the original exception
          // is kept.
          is.close();
          throw new Exception(e.getMessage());
        }
      try{
        readXmlMode = confPro.getProperty("readXmlMode", "file");
      }catch(Exception e){
          System.out.println("配置文件path.properties中属性readXmlMode未配置!");
          readXmlMode = "file";
      }
      try{
        encodeFlag = confPro.getProperty("encodeFlag", "false");
      }catch(Exception e){
          System.out.println("配置文件path.properties中属性encodeFlag未配置!");
          encodeFlag = "false";
      }
      try{
        xmlNumberShowFlag = confPro.getProperty("xmlNumberShowFlag", "true");
      }catch(Exception e){
          System.out.println("配置文件path.properties中属性xmlNumberShowFlag未配置!");
          xmlNumberShowFlag = "true";
      }
      try{
        userFormFlag = confPro.getProperty("userFormFlag", "false");
      }catch(Exception e){
          System.out.println("配置文件path.properties中属性userFormFlag未配置!");
          userFormFlag = "false";
      }
      try{
        formTitleShowFlag = confPro.getProperty("formTitleShowFlag", "false");
      }catch(Exception e){
          System.out.println("配置文件path.properties中属性formTitleShowFlag未配置!");
          formTitleShowFlag = "false";
      }

    // From here on, defaults are applied by null checks instead of the two-argument getProperty.
    try{
      hesuanFlag = confPro.getProperty("hesuanFlag");
        if(hesuanFlag == null){
            hesuanFlag = "false";
        }
      }catch(Exception e){
          System.out.println("配置文件path.properties中属性hesuanFlag未配置!");
          hesuanFlag = "false";
      }

    try{
      listOpStyle = confPro.getProperty("listOpStyle");
        if(listOpStyle == null){
          listOpStyle = "button";
        }
      }catch(Exception e){
          System.out.println("配置文件path.properties中属性listOpStyle未配置!");
          listOpStyle = "button";
      }

        try{
        xmlEncoding = confPro.getProperty("xmlEncoding");
          if(xmlEncoding == null){
            xmlEncoding = "GB2312";
          }
        }catch(Exception e){
            System.out.println("配置文件path.properties中属性xmlEncoding未配置!");
            xmlEncoding = "GB2312";
        }

        try{
        tablePaginate = confPro.getProperty("tablePaginate");
          if(tablePaginate == null){
            tablePaginate = "style1";
          }
        }catch(Exception e){
            System.out.println("配置文件path.properties中属性tablePaginate未配置!");
            tablePaginate = "style1";
        }

        try{
        tableMessage = confPro.getProperty("tableMessage");
          if(tableMessage == null){
            tableMessage = "";
          }
        }catch(Exception e){
            System.out.println("配置文件path.properties中属性tableMessage未配置!");
            tableMessage = "";
        }

        try{
        formEleShow = confPro.getProperty("formEleShow");
          if(formEleShow == null){
            formEleShow = "true";
          }
        }catch(Exception e){
            System.out.println("配置文件path.properties中属性formEleShow未配置!");
            formEleShow = "";
        }

      is.close();
      return true;
    }
}
