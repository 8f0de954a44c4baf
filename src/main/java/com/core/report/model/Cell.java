/*
 * Carries everything getWorkbook needs for one spreadsheet cell. The text and the merged flag
 * decide whether a value is written, and getStyle copies the remaining short and boolean fields
 * one to one into a POI font and cell style. The style fields together form getStyle's cache key,
 * so changing any of them gives a cell its own style.
 */
package com.core.report.model;

/**
 * Excel 单元格: a value and its POI style and font settings (POI 3.6 codes).
 */
public class Cell {

    /**
     * Written as rich text, so numbers also reach Excel as text; the "" default makes an unset
     * cell empty.
     */
    private String value = "";
    private int cellType;
    /**
     * When true, getWorkbook writes this cell's style but no value.
     */
    private boolean merged;
    /**
     * Spans start at 1, but getWorkbook does not read them; merging in the workbook comes only
     * from Sheet's merged regions.
     */
    private short colSpan = 1;
    private short rowSpan = 1;
    /**
     * The style shorts default to 0, which in POI means general alignment, top vertical alignment,
     * no border and no fill pattern.
     */
    private short alignment;
    private short verticalAlignment;
    private short borderTop;
    private short borderBottom;
    private short borderLeft;
    private short borderRight;
    /**
     * An index into the workbook's data formats; 0 is the built-in General format.
     */
    private short dataFormat;
    private short fillBackgroundColor;
    private short fillForegroundColor;
    private short fillPattern;
    private short indention;
    private boolean wrapText;
    /**
     * Part of the style key, so a cell with another font name always gets a new style and a new
     * font.
     */
    private String fontName = "宋体";
    /**
     * Font height is in twentieths of a point, so 240 is 12 pt.
     */
    private short fontHeight;
    private short fontColor;
    /**
     * POI uses 400 for normal weight and 700 for bold.
     */
    private short boldweight;
    private boolean italic;
    private boolean strikeout;
    /**
     * 0 is neither superscript nor subscript; POI uses 1 for superscript and 2 for subscript.
     */
    private short typeOffset;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getCellType() {
        return cellType;
    }

    public void setCellType(int cellType) {
        this.cellType = cellType;
    }

    public boolean isMerged() {
        return merged;
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    public short getColSpan() {
        return colSpan;
    }

    public void setColSpan(short colSpan) {
        this.colSpan = colSpan;
    }

    public short getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(short rowSpan) {
        this.rowSpan = rowSpan;
    }

    public short getAlignment() {
        return alignment;
    }

    public void setAlignment(short alignment) {
        this.alignment = alignment;
    }

    public short getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(short verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public short getBorderTop() {
        return borderTop;
    }

    public void setBorderTop(short borderTop) {
        this.borderTop = borderTop;
    }

    public short getBorderBottom() {
        return borderBottom;
    }

    public void setBorderBottom(short borderBottom) {
        this.borderBottom = borderBottom;
    }

    public short getBorderLeft() {
        return borderLeft;
    }

    public void setBorderLeft(short borderLeft) {
        this.borderLeft = borderLeft;
    }

    public short getBorderRight() {
        return borderRight;
    }

    public void setBorderRight(short borderRight) {
        this.borderRight = borderRight;
    }

    public short getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(short dataFormat) {
        this.dataFormat = dataFormat;
    }

    public short getFillBackgroundColor() {
        return fillBackgroundColor;
    }

    public void setFillBackgroundColor(short fillBackgroundColor) {
        this.fillBackgroundColor = fillBackgroundColor;
    }

    public short getFillForegroundColor() {
        return fillForegroundColor;
    }

    public void setFillForegroundColor(short fillForegroundColor) {
        this.fillForegroundColor = fillForegroundColor;
    }

    public short getFillPattern() {
        return fillPattern;
    }

    public void setFillPattern(short fillPattern) {
        this.fillPattern = fillPattern;
    }

    public short getIndention() {
        return indention;
    }

    public void setIndention(short indention) {
        this.indention = indention;
    }

    public boolean isWrapText() {
        return wrapText;
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public short getFontHeight() {
        return fontHeight;
    }

    public void setFontHeight(short fontHeight) {
        this.fontHeight = fontHeight;
    }

    public short getFontColor() {
        return fontColor;
    }

    public void setFontColor(short fontColor) {
        this.fontColor = fontColor;
    }

    public short getBoldweight() {
        return boldweight;
    }

    public void setBoldweight(short boldweight) {
        this.boldweight = boldweight;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isStrikeout() {
        return strikeout;
    }

    public void setStrikeout(boolean strikeout) {
        this.strikeout = strikeout;
    }

    public short getTypeOffset() {
        return typeOffset;
    }

    public void setTypeOffset(short typeOffset) {
        this.typeOffset = typeOffset;
    }
}
