/*
 * One choice of a select, built by FormService.getOtherOption from one result row.
 */
package com.core.domain.screen;

import java.io.Serializable;

/**
 * 下拉选项
 */
public class OptionsList implements Serializable {

    private String optionLabel = "";
    /**
     * Column 1 of the row goes here and column 2 goes to the label; a SQL NULL replaces the ""
     * default with null.
     */
    private String optionValue = "";

    public String getOptionLabel() {
        return optionLabel;
    }

    public void setOptionLabel(String optionLabel) {
        this.optionLabel = optionLabel;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }
}
