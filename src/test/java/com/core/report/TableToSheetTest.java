/*
 * Tests that TableToSheet lays a table definition and its data rows out as a grid of cells. values
 * flattens a row to text and writes ~ for a cell covered by a merge, so each assertion shows a
 * whole row at once. label builds a header entry whose field name equals its label.
 */
package com.core.report;

import com.core.TestData;
import com.core.domain.screen.Table;
import com.core.domain.screen.TableList;
import com.core.report.model.Cell;
import com.core.report.model.Sheet;
import com.core.service.screen.TableService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TableToSheetTest {

    /**
     * Each cell ends with |, so an empty cell shows as an empty slot, such as the trailing ||
     * below.
     */
    private String values(Cell[] row) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < row.length; i++) {
            sb.append(row[i].isMerged() ? "~" : row[i].getValue()).append("|");
        }
        return sb.toString();
    }

    private TableList label(int row, String label, int rowSpan, int colSpan) {
        TableList tl = new TableList();
        tl.setRow(row);
        tl.setLabel(label);
        tl.setFieldName(label);
        tl.setRowSpan(rowSpan);
        tl.setColSpan(colSpan);
        return tl;
    }

    @Test
    public void buildsTheSheetOfTheSampleTable() throws Exception {
        TestData.reset();
        Table table = new TableService().getTables("1");
        List rows = new ArrayList();
        rows.add(TestData.row("C001", "上海浦东发展有限公司第一分公司", "0", "EUR"));
        Sheet sheet = new TableToSheet().getSheetMode(table, rows);
        Cell[][] cells = sheet.getCells();
        // Four rows: the title spanning all five columns, two header rows and one data row.
        assertEquals(4, cells.length);
        assertEquals("客户列表|~|~|~|~|", values(cells[0]));
        assertEquals("客户|~|状态|币种|操作|", values(cells[1]));
        assertEquals("编号|名称|~|~|~|", values(cells[2]));
        // The name shows only its first ten characters, the status and currency codes show as
        // labels, and the last column keeps its link markup.
        assertEquals("C001|上海浦东发展有限公司|正常|欧元|<a href=\"#\">修改</a>|", values(cells[3]));
        assertEquals(5, sheet.getMergedRegions().length);
        assertEquals(500, sheet.getRowsHeight()[0]);
        assertEquals(5, sheet.getColsWidth().length);
    }

    @Test
    public void placesHeadersBesideMergedRegions() {
        Table table = new Table();
        table.setName("t");
        // On row 1, A spans three columns and C spans two rows and two columns; the row-2 headers
        // D to G must fill the free cells left of C's merged block.
        table.setTableList(new TableList[] { label(1, "A", 1, 3), label(1, "B", 1, 1), label(1, "C", 2, 2),
                label(2, "D", 1, 1), label(2, "E", 1, 1), label(2, "F", 1, 1), label(2, "G", 1, 1) });
        // A null row list gives a sheet of headers only.
        Cell[][] cells = new TableToSheet().getSheetMode(table, null).getCells();
        // cells[0] holds the title, so header row 1 is at index 1; the grid ends with an empty
        // column.
        assertEquals("A|~|~|B|C|~||", values(cells[1]));
        assertEquals("D|E|F|G|~|~||", values(cells[2]));
    }
}
