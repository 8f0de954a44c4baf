/*
 * Holds one form: formId is the root element's attribute, and the elements become formActive
 * children in array order.
 */
package com.core.domain.screen;

import java.io.Serializable;

/**
 * 表单布局: a form and its elements.
 */
public class FormData implements Serializable {

    private String formId = "";
    /**
     * An empty array by default, so a new form writes a root with no children instead of failing
     * on null.
     */
    private FormActive[] formActives = new FormActive[0];

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public FormActive[] getFormActives() {
        return formActives;
    }

    public void setFormActives(FormActive[] formActives) {
        this.formActives = formActives;
    }
}
