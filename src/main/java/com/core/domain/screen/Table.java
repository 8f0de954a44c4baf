/*
 * Describes one list table: its id, name, type, paging link and its columns and header cells.
 */
package com.core.domain.screen;

import java.io.Serializable;

/**
 * 列表定义: a list table and its columns.
 */
public class Table implements Serializable {

    private String tableId = "";
    private String name = "";
    /**
     * Defaults to 1. ExportExcelAction does not check it and exports any table that TableService
     * finds.
     */
    private int type = 1; // 2 导出Excel
    private String pageLink = "";
    /**
     * An empty array rather than null, so code that loops over the columns does nothing for a
     * table without any.
     */
    private TableList[] tableList = new TableList[0];

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPageLink() {
        return pageLink;
    }

    public void setPageLink(String pageLink) {
        this.pageLink = pageLink;
    }

    public TableList[] getTableList() {
        return tableList;
    }

    public void setTableList(TableList[] tableList) {
        this.tableList = tableList;
    }
}
