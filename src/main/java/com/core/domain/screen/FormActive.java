/*
 * Holds one form element as a flat bean whose String and int properties FormService maps one to
 * one onto the attributes of a formActive element in form<id>.xml. readAttributes sets only the
 * attributes that are present, and writeAttributes writes every String and int property back.
 * writeAttributes skips only null values, so the empty-string defaults make every String property
 * appear as an attribute, even when empty, and every int appears too, 0 included. The one List
 * property, optionArray, is neither read nor written, so after reading it stays null until
 * something sets it.
 */
package com.core.domain.screen;

import java.io.Serializable;
import java.util.List;

/**
 * 表单要素: one element of a form layout, one XML attribute per property.
 */
public class FormActive implements Serializable {

    /**
     * Also an attribute of each element, separate from FormData's own formId; readFromXml does not
     * copy the form's id into its elements, so this holds whatever the element's XML gives.
     */
    private String formId = ""; // 表单ID
    /**
     * int properties read from XML go through Integer.valueOf of the trimmed text, so " 7 " gives
     * 7 and a blank attribute keeps 0. Text such as "a" throws, which makes getFormData in file
     * mode return null for the whole form.
     */
    private int formActiveId; // 要素ID
    private int row; // 行次
    private int labelCol; // 标签列次
    private int fieldCol; // 字段列次
    /**
     * The three spans have no initializer, so an element without these attributes reads as span 0,
     * unlike TableList whose spans start at 1.
     */
    private int rowSpan;
    private int labelColSpan;
    private int fieldColSpan;
    private String labelName = ""; // 标签名称
    private String fieldName = ""; // 字段名称
    /**
     * Stored as a plain int; nothing in the bean checks the value against the listed codes, so any
     * number in the XML is kept.
     */
    private int fieldType; // 3 checkbox, 31 listbox, 32 multibox, 99 hidden, 2 select, 4 textarea
    private int dataType; // 1 int, 2 long, 3 double, 4 float, 5 boolean, 6 date, 8/9/12 amount, 13-19 scaled
    private String initValue = ""; // 录入值
    /**
     * A String, not a boolean, so the XML text is kept as it is; an absent attribute leaves "".
     */
    private String mustInput = ""; // "1" 必输
    /**
     * The default 0 is none of the listed values.
     */
    private int selRange; // 1 只有标签, 2 只有字段
    private int labelAlign;
    private int fieldAlign;
    /**
     * Widths stay Strings, so values such as "120" or "30%" pass through reading and writing
     * unchanged.
     */
    private String labelWidth = "";
    private String fieldWidth = "";
    private int fieldSize;
    private int maxLength;
    private String labelLink = "";
    private String labelStyle = "";
    private String fieldStyle = "";
    private String labelDirect = "";
    private String alt = "";
    private String unit = "";
    private String readonly = "";
    /**
     * The event handlers are kept as text. When they are written back, the XML serializer escapes
     * quotes and ampersands inside the attribute, and parsing restores them.
     */
    private String onblur = "";
    private String onchange = "";
    private String onclick = "";
    private String onfocus = "";
    private String onkeyup = "";
    private String onkeydown = "";
    private String onkeypress = "";
    private String onmousedown = "";
    private String para = "";
    private String para2 = "";
    private String displayContent = "";
    private String errorDes = "";
    private String calculationType = "";
    private String calculation = "";
    private String buttonCondition = "";
    /**
     * Default 0; like the other int properties, it is written back as "0" when unset.
     */
    private int textAreaFieldRows;
    /**
     * A raw List, so readAttributes and writeAttributes both skip it by type; after readFromXml it
     * is null, and callers must not assume a list.
     */
    private List optionArray; // OptionsList, not stored in the XML

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public int getFormActiveId() {
        return formActiveId;
    }

    public void setFormActiveId(int formActiveId) {
        this.formActiveId = formActiveId;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getLabelCol() {
        return labelCol;
    }

    public void setLabelCol(int labelCol) {
        this.labelCol = labelCol;
    }

    public int getFieldCol() {
        return fieldCol;
    }

    public void setFieldCol(int fieldCol) {
        this.fieldCol = fieldCol;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getLabelColSpan() {
        return labelColSpan;
    }

    public void setLabelColSpan(int labelColSpan) {
        this.labelColSpan = labelColSpan;
    }

    public int getFieldColSpan() {
        return fieldColSpan;
    }

    public void setFieldColSpan(int fieldColSpan) {
        this.fieldColSpan = fieldColSpan;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getInitValue() {
        return initValue;
    }

    public void setInitValue(String initValue) {
        this.initValue = initValue;
    }

    public String getMustInput() {
        return mustInput;
    }

    public void setMustInput(String mustInput) {
        this.mustInput = mustInput;
    }

    public int getSelRange() {
        return selRange;
    }

    public void setSelRange(int selRange) {
        this.selRange = selRange;
    }

    public int getLabelAlign() {
        return labelAlign;
    }

    public void setLabelAlign(int labelAlign) {
        this.labelAlign = labelAlign;
    }

    public int getFieldAlign() {
        return fieldAlign;
    }

    public void setFieldAlign(int fieldAlign) {
        this.fieldAlign = fieldAlign;
    }

    public String getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(String labelWidth) {
        this.labelWidth = labelWidth;
    }

    public String getFieldWidth() {
        return fieldWidth;
    }

    public void setFieldWidth(String fieldWidth) {
        this.fieldWidth = fieldWidth;
    }

    public int getFieldSize() {
        return fieldSize;
    }

    public void setFieldSize(int fieldSize) {
        this.fieldSize = fieldSize;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getLabelLink() {
        return labelLink;
    }

    public void setLabelLink(String labelLink) {
        this.labelLink = labelLink;
    }

    public String getLabelStyle() {
        return labelStyle;
    }

    public void setLabelStyle(String labelStyle) {
        this.labelStyle = labelStyle;
    }

    public String getFieldStyle() {
        return fieldStyle;
    }

    public void setFieldStyle(String fieldStyle) {
        this.fieldStyle = fieldStyle;
    }

    public String getLabelDirect() {
        return labelDirect;
    }

    public void setLabelDirect(String labelDirect) {
        this.labelDirect = labelDirect;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getReadonly() {
        return readonly;
    }

    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    public String getOnblur() {
        return onblur;
    }

    public void setOnblur(String onblur) {
        this.onblur = onblur;
    }

    public String getOnchange() {
        return onchange;
    }

    public void setOnchange(String onchange) {
        this.onchange = onchange;
    }

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public String getOnfocus() {
        return onfocus;
    }

    public void setOnfocus(String onfocus) {
        this.onfocus = onfocus;
    }

    public String getOnkeyup() {
        return onkeyup;
    }

    public void setOnkeyup(String onkeyup) {
        this.onkeyup = onkeyup;
    }

    public String getOnkeydown() {
        return onkeydown;
    }

    public void setOnkeydown(String onkeydown) {
        this.onkeydown = onkeydown;
    }

    public String getOnkeypress() {
        return onkeypress;
    }

    public void setOnkeypress(String onkeypress) {
        this.onkeypress = onkeypress;
    }

    public String getOnmousedown() {
        return onmousedown;
    }

    public void setOnmousedown(String onmousedown) {
        this.onmousedown = onmousedown;
    }

    public String getPara() {
        return para;
    }

    public void setPara(String para) {
        this.para = para;
    }

    public String getPara2() {
        return para2;
    }

    public void setPara2(String para2) {
        this.para2 = para2;
    }

    public String getDisplayContent() {
        return displayContent;
    }

    public void setDisplayContent(String displayContent) {
        this.displayContent = displayContent;
    }

    public String getErrorDes() {
        return errorDes;
    }

    public void setErrorDes(String errorDes) {
        this.errorDes = errorDes;
    }

    public String getCalculationType() {
        return calculationType;
    }

    public void setCalculationType(String calculationType) {
        this.calculationType = calculationType;
    }

    public String getCalculation() {
        return calculation;
    }

    public void setCalculation(String calculation) {
        this.calculation = calculation;
    }

    public String getButtonCondition() {
        return buttonCondition;
    }

    public void setButtonCondition(String buttonCondition) {
        this.buttonCondition = buttonCondition;
    }

    public int getTextAreaFieldRows() {
        return textAreaFieldRows;
    }

    public void setTextAreaFieldRows(int textAreaFieldRows) {
        this.textAreaFieldRows = textAreaFieldRows;
    }

    /**
     * Returns the stored reference itself, null unless setOptionArray was called.
     */
    public List getOptionArray() {
        return optionArray;
    }

    /**
     * Keeps the caller's list, so later changes to that list show through this element.
     */
    public void setOptionArray(List optionArray) {
        this.optionArray = optionArray;
    }
}
