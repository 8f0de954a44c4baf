package com.core.base;

/**
 * 系统常量
 */
public class CoreConstant {

    /** 缓存中表单 XML 的 key */
    public static final String CACHE_FORMXMLMAP = "FORMXMLMAP";

    /** 缓存中列表 XML 的 key */
    public static final String CACHE_TABLEXMLMAP = "TABLEXMLMAP";

    /** data/table 下的两个公共文件, 不是列表定义 */
    public static final String PRIVATEXML = "private.xml";

    public static final String PUBLICXML = "public.xml";

    /** session 中列表导出的行, 后接 tableId */
    public static final String EXCEL_ROWS = "EXCELROWS_";
}
