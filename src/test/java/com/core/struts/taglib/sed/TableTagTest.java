/*
 * Loads table 1 through TableService and one data row from TestData.row, then checks the HTML that
 * TableDetailTag builds. It covers the two-row header, a data row with code translation and a
 * button, the paging bar, and the Excel link, which also stores the rows in the session.
 * TableTag's doStartTag is checked to print only the licence refusal message.
 */
package com.core.struts.taglib.sed;

import app.util.toolkit.Ipage;

import com.core.TestData;
import com.core.domain.screen.Table;
import com.core.domain.screen.TableList;
import com.core.service.screen.TableService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The list HTML of the sample table 1: a header group over two columns, a type 3, 6 and 11
 * column and a button.
 */
public class TableTagTest {

    private Table table;
    private List rows;
    /**
     * JUnit builds a new test instance per method, so each test gets a fresh tag.
     */
    private TableDetailTag tag = new TableDetailTag();

    @Before
    public void setUp() throws Exception {
        TestData.reset();
        table = new TableService().getTables("1");
        rows = new ArrayList();
        rows.add(TestData.row("C001", "上海浦东发展有限公司第一分公司", "1", "USD"));
    }

    @Test
    public void rendersHeaderRows() {
        TableList[] list = table.getTableList();
        // The group "客户" spans its two columns in the first row; every other column takes rowspan
        // 2, and the second row holds only the grouped headers.
        assertEquals("<thead>\n<tr class=\"ls_head\"><th colspan=\"2\">客户</th><th rowspan=\"2\">状态</th>"
                + "<th rowspan=\"2\">币种</th><th rowspan=\"2\">操作</th></tr>\n"
                + "<tr class=\"ls_head\"><th>编号</th><th>名称</th></tr>\n</thead>\n", tag.getHeadHtml(list));
        // a button without the right is taken out of the list before
        list[5] = null;
        assertEquals(-1, tag.getHeadHtml(list).indexOf("操作"));
    }

    @Test
    public void rendersDataRowsWithButtons() {
        TableList[] list = table.getTableList();
        assertEquals("<tr><td align=\"left\">C001</td><td align=\"left\">上海浦东发展有限公司</td><td align=\"center\">冻结</td>"
                + "<td align=\"center\">美元</td><td class=\"ls_button\"><a href=\"#\">修改</a></td></tr>\n",
                tag.getRowHtml(tag.getTableColProperty(list), tag.getTableButtons(list), rows.get(0)));
        ((Map) rows.get(0)).put("status", "9");
        ((Map) rows.get(0)).remove("currency");
        list[5] = null;
        // With list[5] null, no button cell is rendered.
        assertEquals("<tr><td align=\"left\">C001</td><td align=\"left\">上海浦东发展有限公司</td><td align=\"center\">9</td>"
                + "<td align=\"center\"></td></tr>\n",
                tag.getRowHtml(tag.getTableColProperty(list), tag.getTableButtons(list), rows.get(0)));
    }

    @Test
    public void rendersPagingAndTheExportLink() {
        // Without an Ipage only the record count, the size of rows, is shown.
        assertEquals("<div class=\"paginate\">共 1 条记录</div>\n", tag.getMorePageHtml(rows, table, null, null));
        Ipage ipage = new Ipage();
        ipage.setCurrentPage(2);
        ipage.setPageCount(3);
        ipage.setRecordCount(25);
        // From page 2 of 3, first and previous point to page 1, next and last to page 3.
        assertEquals("<div class=\"paginate\">共 25 条记录 第 2/3 页 <a href=\"example.jsp?page=1\">首页</a> "
                + "<a href=\"example.jsp?page=1\">上一页</a> <a href=\"example.jsp?page=3\">下一页</a> "
                + "<a href=\"example.jsp?page=3\">尾页</a></div>\n", tag.getMorePageHtml(rows, table, null, ipage));

        MockPageContext page = SearchFormTagTest.page();
        tag.setPageContext(page);
        // The mock request has an empty context path, so the link starts at "/exportExcel.action".
        assertEquals("<div class=\"paginate\"><a href=\"/exportExcel.action?tableId=1\">导出Excel</a></div>\n",
                tag.exportExcel(table, rows));
        // assertSame proves the session holds the very list passed in, under "EXCELROWS_" plus the
        // table id.
        assertSame(rows, page.getSession().getAttribute("EXCELROWS_1"));
    }

    @Test
    public void tagPrintsTheLicenceMessage() throws Exception {
        MockPageContext page = SearchFormTagTest.page();
        TableTag tableTag = new TableTag();
        tableTag.setPageContext(page);
        tableTag.setProperty("table1");
        tableTag.setPaginate("rows");
        tableTag.doStartTag();
        assertEquals("未取得软件使用许可，不能显示！", page.getContentAsString());
    }
}
