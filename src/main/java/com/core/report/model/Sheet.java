/*
 * Holds a whole sheet for getWorkbook: a grid of Cells indexed by row and then column, the merged
 * regions that are added after the cells, and optional per-row heights and per-column widths.
 */
package com.core.report.model;

import org.apache.poi.hssf.util.Region;

/**
 * Excel 工作表模型: cells by row, merged regions, row heights and column widths.
 */
public class Sheet {

    private String name = "";
    /**
     * Rows may differ in length and may contain nulls; getWorkbook walks each row by its own
     * length and skips null cells.
     */
    private Cell[][] cells = new Cell[0][0];
    /**
     * Empty by default, so a sheet without merges needs no setter call.
     */
    private Region[] mergedRegions = new Region[0];
    /**
     * Heights are in twentieths of a point and may cover fewer rows than the cells do.
     */
    private short[] rowsHeight = new short[0];
    private short[] colsWidth = new short[0];

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Cell[][] getCells() {
        return cells;
    }

    public void setCells(Cell[][] cells) {
        this.cells = cells;
    }

    public Region[] getMergedRegions() {
        return mergedRegions;
    }

    public void setMergedRegions(Region[] mergedRegions) {
        this.mergedRegions = mergedRegions;
    }

    public short[] getRowsHeight() {
        return rowsHeight;
    }

    public void setRowsHeight(short[] rowsHeight) {
        this.rowsHeight = rowsHeight;
    }

    public short[] getColsWidth() {
        return colsWidth;
    }

    public void setColsWidth(short[] colsWidth) {
        this.colsWidth = colsWidth;
    }
}
