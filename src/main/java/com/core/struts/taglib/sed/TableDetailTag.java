/*
 * Produces the HTML parts of a list page from a Table's TableList entries. Entries are split by
 * type: type 5 entries are buttons, type 8 entries appear only in the header, and the rest are
 * data columns read from each row bean by property name. getHeadHtml draws the header rows from
 * all entries and getRowHtml draws one body row from the columns and buttons. getMorePageHtml and
 * exportExcel add paging and the export link; exportExcel keeps the rows in the session under a
 * key built from the table id.
 */
package com.core.struts.taglib.sed;

import app.util.toolkit.Ipage;

import com.core.base.CoreConstant;
import com.core.domain.screen.OptionsList;
import com.core.domain.screen.Table;
import com.core.domain.screen.TableList;
import com.core.service.screen.FormService;
import com.core.struts.taglib.BaseTag;
import com.ibatis.common.beans.ProbeFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

/**
 * 列表 HTML: header rows, data rows, buttons, the paging bar and the Excel export link.
 */
public class TableDetailTag extends BaseTag {

    /**
     * Used by getRowHtml, where only codes 1 to 3 write an align attribute.
     */
    private static final String[] ALIGN = { "", "left", "center", "right" };

    /**
     * Created on first use by getValue for type 11 lookups, then reused by this tag instance.
     */
    private FormService formService;

    /**
     * 按钮: the entries of type 5.
     */
    public TableList[] getTableButtons(TableList[] tableList) {
        List list = new ArrayList();
        for (int i = 0; i < tableList.length; i++) {
            // Null entries are skipped in this filter and in the next one.
            if (tableList[i] != null && tableList[i].getType() == 5) {
                list.add(tableList[i]);
            }
        }
        return (TableList[]) list.toArray(new TableList[list.size()]);
    }

    /**
     * 数据列: the entries that are neither buttons (5) nor header only (8).
     */
    public TableList[] getTableColProperty(TableList[] tableList) {
        List list = new ArrayList();
        for (int i = 0; i < tableList.length; i++) {
            if (tableList[i] != null && tableList[i].getType() != 5 && tableList[i].getType() != 8) {
                list.add(tableList[i]);
            }
        }
        return (TableList[]) list.toArray(new TableList[list.size()]);
    }

    /**
     * One header row per distinct row number; the buttons share one header cell, the first
     * button's label. Null entries are skipped.
     */
    public String getHeadHtml(TableList[] tableList) {
        // Grouping by row number in a TreeMap makes header rows come out in ascending row order,
        // whatever the order of the array. Within a row, entries keep their array order.
        TreeMap rows = new TreeMap();
        for (int i = 0; i < tableList.length; i++) {
            if (tableList[i] != null) {
                Integer row = new Integer(tableList[i].getRow());
                if (!rows.containsKey(row)) {
                    rows.put(row, new ArrayList());
                }
                ((List) rows.get(row)).add(tableList[i]);
            }
        }
        StringBuffer sb = new StringBuffer("<thead>\n");
        // This flag is shared across all header rows, so only the first type 5 entry in the whole
        // header gets a cell. That matches the single button cell in each body row.
        boolean button = false;
        while (!rows.isEmpty()) {
            List row = (List) rows.remove(rows.firstKey());
            sb.append("<tr class=\"ls_head\">");
            for (int i = 0; i < row.size(); i++) {
                TableList tl = (TableList) row.get(i);
                if (tl.getType() == 5) {
                    if (button) {
                        continue;
                    }
                    button = true;
                }
                sb.append("<th");
                if (tl.getColSpan() > 1) {
                    sb.append(" colspan=\"").append(tl.getColSpan()).append("\"");
                }
                if (tl.getRowSpan() > 1) {
                    sb.append(" rowspan=\"").append(tl.getRowSpan()).append("\"");
                }
                sb.append(">").append(escape(tl.getLabel())).append("</th>");
            }
            sb.append("</tr>\n");
        }
        return sb.append("</thead>\n").toString();
    }

    /**
     * One data row: a cell per column, then one cell with every button's HTML.
     */
    public String getRowHtml(TableList[] cols, TableList[] buttons, Object row) {
        StringBuffer sb = new StringBuffer("<tr>");
        for (int i = 0; i < cols.length; i++) {
            sb.append("<td");
            int align = cols[i].getAlign();
            // Align 0 or an out-of-range code writes no attribute.
            if (align > 0 && align < ALIGN.length) {
                sb.append(" align=\"").append(ALIGN[align]).append("\"");
            }
            sb.append(">").append(escape(getValue(cols[i], row))).append("</td>");
        }
        if (buttons != null && buttons.length > 0) {
            sb.append("<td class=\"ls_button\">");
            for (int i = 0; i < buttons.length; i++) {
                // Each button's fieldName is written as HTML as it is, without escaping, and is
                // the same on every row.
                sb.append(buttons[i].getFieldName().trim());
            }
            sb.append("</td>");
        }
        return sb.append("</tr>\n").toString();
    }

    /**
     * The cell's text: the row bean's property fieldName, cut for type 3, an option's label for
     * types 6 and 11.
     */
    private String getValue(TableList tl, Object row) {
        String value = "";
        try {
            // fieldName is a property path read through the iBATIS probe. Any failure to read it
            // gives an empty cell rather than an exception.
            Object o = ProbeFactory.getProbe().getObject(row, tl.getFieldName().trim());
            value = o == null ? "" : o.toString();
        } catch (Exception e) {
            return "";
        }
        // Empty values skip the cutting and option lookups below.
        if (value.equals("")) {
            return value;
        }
        if (tl.getType() == 3) {
            return getStrLenHtml(value, tl.getTypePara());
        } else if (tl.getType() == 6) {
            return getOptionDes(value, tl.getTypePara());
        } else if (tl.getType() == 11) {
            if (formService == null) {
                formService = new FormService();
            }
            // Type 11 loads the option list for typePara on each call, that is once for every cell
            // of the column, and shows the label of the matching option.
            List options = formService.getOtherOption(tl.getTypePara());
            return getDbOptionDes(value, (OptionsList[]) options.toArray(new OptionsList[options.size()]));
        }
        return value;
    }

    /**
     * 翻页: the record count, and with an Ipage the page position and links to the table's
     * pageLink with "page=n".
     */
    public String getMorePageHtml(List rows, Table table, String name, Ipage ipage) {
        StringBuffer sb = new StringBuffer("<div class=\"paginate\">");
        if (ipage == null) {
            // Without an Ipage, only the size of rows is shown, with no links.
            sb.append("共 ").append(rows.size()).append(" 条记录");
            return sb.append("</div>\n").toString();
        }
        int page = ipage.getCurrentPage();
        int count = ipage.getPageCount();
        sb.append("共 ").append(ipage.getRecordCount()).append(" 条记录 第 ").append(page).append("/").append(count)
                .append(" 页 ");
        // The page parameter is added after "?" or "&", depending on whether pageLink already has
        // a query: "list.action" gives "list.action?page=", and "list.action?x=1" gives
        // "list.action?x=1&page=".
        String link = table.getPageLink() + (table.getPageLink().indexOf('?') >= 0 ? "&" : "?") + "page=";
        // First-page and previous links appear only after page 1, next and last links only before
        // the final page, so a single page shows none.
        if (page > 1) {
            sb.append("<a href=\"").append(link).append(1).append("\">首页</a> ");
            sb.append("<a href=\"").append(link).append(page - 1).append("\">上一页</a> ");
        }
        if (page < count) {
            sb.append("<a href=\"").append(link).append(page + 1).append("\">下一页</a> ");
            sb.append("<a href=\"").append(link).append(count).append("\">尾页</a>");
        }
        return sb.append("</div>\n").toString();
    }

    /**
     * Keeps the rows in the session for the download and gives its link.
     */
    public String exportExcel(Table table, List rows) {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // The session keeps one entry per table id; a later call for the same table replaces the
        // stored rows.
        request.getSession().setAttribute(CoreConstant.EXCEL_ROWS + table.getTableId(), rows);
        return "<div class=\"paginate\"><a href=\"" + request.getContextPath() + "/exportExcel.action?tableId="
                + table.getTableId() + "\">导出Excel</a></div>\n";
    }
}
