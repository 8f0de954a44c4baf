/*
 * One column or header cell of a Table; row, rowSpan and colSpan place it in the grid of header
 * rows.
 */
package com.core.domain.screen;

import java.io.Serializable;

/**
 * 列表的一列或一个表头
 */
public class TableList implements Serializable {

    /**
     * The header row this cell belongs to; defaults to 0.
     */
    private int row; // 表头行
    /**
     * Spans start at 1, so a cell with no span settings covers exactly one row and one column.
     */
    private int rowSpan = 1;
    private int colSpan = 1;
    private int align;
    private String label = "";
    private String fieldName = "";
    /**
     * Defaults to 1, a plain property column; typePara holds the extra text that some of the other
     * types use.
     */
    private int type = 1; // 1 property, 3 cut, 5 button/constant, 6 inline options, 8 header only, 11 db options
    private String typePara = "";
    private String buttonMark = ""; // 按钮权限

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypePara() {
        return typePara;
    }

    public void setTypePara(String typePara) {
        this.typePara = typePara;
    }

    public String getButtonMark() {
        return buttonMark;
    }

    public void setButtonMark(String buttonMark) {
        this.buttonMark = buttonMark;
    }
}
