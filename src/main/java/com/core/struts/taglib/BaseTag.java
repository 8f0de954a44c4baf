package com.core.struts.taglib;

import com.core.domain.screen.OptionsList;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * 标签基类: value conversions shared by the list tag and the Excel export.
 */
public class BaseTag extends TagSupport {

    /**
     * 按长度截取: the value cut to typePara characters; a typePara that is not a number keeps it whole.
     */
    public String getStrLenHtml(String value, String typePara) {
        try {
            int len = Integer.parseInt(typePara.trim());
            if (value.length() > len) {
                return value.substring(0, len);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * The label of value among the options of typePara, written "value:label;value:label"; the
     * value itself when none matches.
     */
    public String getOptionDes(String value, String typePara) {
        String[] options = typePara.split(";");
        for (int i = 0; i < options.length; i++) {
            int idx = options[i].indexOf(':');
            if (idx > 0 && options[i].substring(0, idx).trim().equals(value.trim())) {
                return options[i].substring(idx + 1).trim();
            }
        }
        return value;
    }

    /**
     * The label of value among the options; the value itself when none matches.
     */
    public String getDbOptionDes(String value, OptionsList[] options) {
        for (int i = 0; i < options.length; i++) {
            if (options[i].getOptionValue() != null && options[i].getOptionValue().trim().equals(value.trim())) {
                return options[i].getOptionLabel();
            }
        }
        return value;
    }

    /**
     * HTML 转义 for text and attribute values.
     */
    protected String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
    }
}
