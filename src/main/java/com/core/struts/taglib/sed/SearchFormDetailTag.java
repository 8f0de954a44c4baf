/*
 * Renders a form's FormActive elements as an HTML table laid out on a grid. getFormHtml finds the
 * grid's size from the elements. It then visits each cell row by row, picks the element whose
 * label or field sits in that cell, marks the cells its spans cover so they are skipped, and
 * writes a label cell or a field cell. Field cells come from getShowValue in view mode and from
 * getFieldHtml otherwise; both use isSelected for option fields. Every attribute goes through
 * attr, which escapes the value and leaves out empty ones.
 */
package com.core.struts.taglib.sed;

import com.core.domain.screen.FormActive;
import com.core.domain.screen.FormData;
import com.core.domain.screen.OptionsList;
import com.core.struts.taglib.BaseTag;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 表单 HTML: lays a form's elements out on a grid of rows and columns. Each element gives a
 * label cell at (row, labelCol) and a field cell at (row, fieldCol); mode "view" shows values as
 * text, any other mode input fields.
 */
public class SearchFormDetailTag extends BaseTag {

    /**
     * Indexed by align code. Code 0 maps to "" and so writes no align attribute; codes 1 to 3 give
     * left, center and right, and codes outside 0..3 are clamped where the array is used.
     */
    private static final String[] ALIGN = { "", "left", "center", "right" };

    /**
     * Same order as the values array in attrs; the two arrays must stay aligned entry for entry.
     */
    private static final String[] EVENTS = { "onblur", "onchange", "onclick", "onfocus", "onkeyup", "onkeydown",
            "onkeypress", "onmousedown" };

    public StringBuffer getFormHtml(FormData formData, String mode) {
        FormActive[] fas = formData.getFormActives();
        int cols = 0;
        for (int i = 0; i < fas.length; i++) {
            // Type 99 elements count toward the column total here, though not toward the row
            // count. The +1 passed on makes room for index 0, which is never drawn.
            cols = Math.max(cols, Math.max(fas[i].getLabelCol(), fas[i].getFieldCol()));
        }
        if (cols == 0) {
            // When no element has a column above 0, there is nothing to lay out.
            return new StringBuffer();
        }
        return getFormHtml(fas, cols + 1, mode, formData.getFormId());
    }

    /**
     * @param cols one more than the highest column
     */
    public StringBuffer getFormHtml(FormActive[] fas, int cols, String mode, String formId) {
        StringBuffer sb = new StringBuffer();
        int rows = 0;
        for (int i = 0; i < fas.length; i++) {
            // Type 99 elements are left out of the layout: they neither add rows nor fill cells.
            if (fas[i].getFieldType() != 99) {
                rows = Math.max(rows, fas[i].getRow());
            }
        }
        if (rows == 0) {
            return sb;
        }
        boolean view = "view".equals(mode);
        // 被合并的单元格
        boolean[][] used = new boolean[rows + 1][cols];
        sb.append("<table class=\"form_table\" id=\"form").append(formId).append("\" width=\"100%\">\n");
        for (int r = 1; r <= rows; r++) {
            sb.append("<tr>");
            for (int c = 1; c < cols; c++) {
                if (used[r][c]) {
                    continue;
                }
                FormActive label = null;
                FormActive field = null;
                // An element fills this cell by its label column unless selRange is 2, or by its
                // field column unless selRange is 1. When several match, the last one wins, and a
                // label takes the cell before a field.
                for (int i = 0; i < fas.length; i++) {
                    if (fas[i].getRow() != r || fas[i].getFieldType() == 99) {
                        continue;
                    }
                    if (fas[i].getLabelCol() == c && fas[i].getSelRange() != 2) {
                        label = fas[i];
                    } else if (fas[i].getFieldCol() == c && fas[i].getSelRange() != 1) {
                        field = fas[i];
                    }
                }
                FormActive fa = label != null ? label : field;
                if (fa == null) {
                    // An empty grid position still gets a cell so that later columns keep their
                    // place.
                    sb.append("<td>&nbsp;</td>");
                    continue;
                }
                // Spans below 1 count as 1. A label at row 2, column 1 with colspan 3 and rowspan
                // 2 marks rows 2 and 3 in columns 1 to 3, so cells (2,2), (2,3) and (3,1) to (3,3)
                // are skipped later. Marking stops at the grid's edge.
                int colSpan = Math.max(1, label != null ? fa.getLabelColSpan() : fa.getFieldColSpan());
                int rowSpan = Math.max(1, fa.getRowSpan());
                for (int i = r; i < r + rowSpan && i <= rows; i++) {
                    for (int j = c; j < c + colSpan && j < cols; j++) {
                        used[i][j] = true;
                    }
                }
                sb.append("<td class=\"").append(label != null ? "form_label" : "form_field").append("\"");
                // The align code is clamped to 0..3 before indexing ALIGN, so an out-of-range code
                // cannot overrun the array.
                attr(sb, "align", ALIGN[Math.max(0, Math.min(3, label != null ? fa.getLabelAlign() : fa.getFieldAlign()))]);
                if (colSpan > 1) {
                    attr(sb, "colspan", String.valueOf(colSpan));
                }
                if (rowSpan > 1) {
                    attr(sb, "rowspan", String.valueOf(rowSpan));
                }
                if (label != null) {
                    attr(sb, "width", fa.getLabelWidth());
                    attr(sb, "style", fa.getLabelStyle());
                    sb.append(">");
                    // A mustInput of "1", spaces ignored, puts a red asterisk before the label.
                    if (fa.getMustInput().trim().equals("1")) {
                        sb.append("<font color=\"red\">*</font>");
                    }
                    if (!fa.getLabelLink().equals("")) {
                        sb.append("<a href=\"").append(escape(fa.getLabelLink())).append("\">")
                                .append(escape(fa.getLabelName())).append("</a>");
                    } else {
                        sb.append(escape(fa.getLabelName()));
                    }
                } else {
                    attr(sb, "width", fa.getFieldWidth());
                    sb.append(">");
                    // View mode writes escaped plain text. Otherwise getFieldHtml builds the input
                    // and escapes its own attributes and labels. The unit follows in both modes.
                    sb.append(view ? escape(getShowValue(fa)) : getFieldHtml(fa));
                    sb.append(escape(fa.getUnit()));
                }
                sb.append("</td>");
            }
            sb.append("</tr>\n");
        }
        sb.append("</table>\n");
        return sb;
    }

    /**
     * 录入域: 2 select, 3/32 checkboxes, 31 multiple select, 4 textarea, anything else a text input.
     */
    private String getFieldHtml(FormActive fa) {
        StringBuffer sb = new StringBuffer();
        String name = fa.getFieldName().trim();
        List options = fa.getOptionArray();
        int type = fa.getFieldType();
        if (type == 3 || type == 32) {
            // Each option gets a checkbox with the same field name, so the request carries one
            // value for each ticked box. A null option list gives no boxes.
            for (int i = 0; options != null && i < options.size(); i++) {
                OptionsList ol = (OptionsList) options.get(i);
                sb.append("<input type=\"checkbox\"");
                attr(sb, "name", name);
                attr(sb, "value", ol.getOptionValue());
                if (isSelected(fa, ol)) {
                    sb.append(" checked");
                }
                attrs(sb, fa);
                sb.append(">").append(escape(ol.getOptionLabel()));
            }
        } else if (type == 2 || type == 31) {
            sb.append("<select");
            attr(sb, "name", name);
            if (type == 31) {
                sb.append(" multiple");
            }
            attrs(sb, fa);
            sb.append(">");
            for (int i = 0; options != null && i < options.size(); i++) {
                OptionsList ol = (OptionsList) options.get(i);
                sb.append("<option");
                attr(sb, "value", ol.getOptionValue());
                if (isSelected(fa, ol)) {
                    sb.append(" selected");
                }
                sb.append(">").append(escape(ol.getOptionLabel())).append("</option>");
            }
            sb.append("</select>");
        } else if (type == 4) {
            sb.append("<textarea");
            attr(sb, "name", name);
            if (fa.getTextAreaFieldRows() > 0) {
                attr(sb, "rows", String.valueOf(fa.getTextAreaFieldRows()));
            }
            attrs(sb, fa);
            // The textarea shows the raw initValue, whereas the text input below shows
            // getShowValue, which adds thousands commas for dataType 12.
            sb.append(">").append(escape(fa.getInitValue())).append("</textarea>");
        } else {
            sb.append("<input type=\"text\"");
            attr(sb, "name", name);
            attr(sb, "value", getShowValue(fa));
            if (fa.getMaxLength() > 0) {
                attr(sb, "maxlength", String.valueOf(fa.getMaxLength()));
            }
            attrs(sb, fa);
            sb.append(">");
        }
        return sb.toString();
    }

    /**
     * The value as shown: the labels of the chosen options, amounts of dataType 12 with thousands
     * commas, anything else as it is.
     */
    private String getShowValue(FormActive fa) {
        // A null initValue is treated as empty.
        String value = fa.getInitValue() == null ? "" : fa.getInitValue();
        if (fa.getOptionArray() != null && (fa.getFieldType() == 2 || fa.getFieldType() == 3
                || fa.getFieldType() == 31 || fa.getFieldType() == 32)) {
            StringBuffer sb = new StringBuffer();
            // The labels of the chosen options are joined with commas in option order: initValue
            // "A|C|" with options A, B and C gives "labelA,labelC". When nothing matches, the
            // result is empty even if initValue is not.
            for (int i = 0; i < fa.getOptionArray().size(); i++) {
                OptionsList ol = (OptionsList) fa.getOptionArray().get(i);
                if (isSelected(fa, ol)) {
                    sb.append(sb.length() > 0 ? "," : "").append(ol.getOptionLabel());
                }
            }
            return sb.toString();
        }
        if (fa.getDataType() == 12 && !value.trim().equals("")) {
            try {
                // Commas are removed before parsing, so "1,234.5" and "1234.5" both give
                // "1,234.50". A value that still does not parse is returned unchanged.
                return new DecimalFormat("#,##0.00").format(Double.parseDouble(value.replaceAll(",", "")));
            } catch (NumberFormatException e) {
            }
        }
        return value;
    }

    /**
     * Multi-valued fields hold their choices as "a|b|".
     */
    private boolean isSelected(FormActive fa, OptionsList ol) {
        // Wrapping both sides in "|" matches whole values only: initValue "10|2|" selects option
        // "2" but not "1". A single value such as "2" also works, since it becomes "|2|".
        return ("|" + fa.getInitValue() + "|").indexOf("|" + ol.getOptionValue() + "|") >= 0;
    }

    private void attrs(StringBuffer sb, FormActive fa) {
        if (fa.getFieldSize() > 0) {
            attr(sb, "size", String.valueOf(fa.getFieldSize()));
        }
        attr(sb, "style", fa.getFieldStyle());
        attr(sb, "title", fa.getAlt());
        // readonly is set for "1", or for "true" in any letter case.
        if (fa.getReadonly().equals("1") || fa.getReadonly().equalsIgnoreCase("true")) {
            sb.append(" readonly");
        }
        String[] values = { fa.getOnblur(), fa.getOnchange(), fa.getOnclick(), fa.getOnfocus(), fa.getOnkeyup(),
                fa.getOnkeydown(), fa.getOnkeypress(), fa.getOnmousedown() };
        for (int i = 0; i < EVENTS.length; i++) {
            attr(sb, EVENTS[i], values[i]);
        }
    }

    private void attr(StringBuffer sb, String name, String value) {
        // Null or empty values leave the attribute out entirely, which is how a zero align code or
        // an unset handler produces nothing.
        if (value != null && !value.equals("")) {
            sb.append(" ").append(name).append("=\"").append(escape(value)).append("\"");
        }
    }
}
