/*
 * Checks the Excel download end to end: a TableDetailTag stores one row for table 1 through
 * exportExcel, and the exportExcel action with tableId 1 then writes a workbook that is read back
 * with POI. The tag gets a page context over the test's own servletContext, request and response,
 * the same ones the action runs with. The assertions cover the title, headers, decoded codes,
 * merges, column width, bold font and borders.
 */
package com.core.report;

import com.core.TestData;
import com.core.service.screen.TableService;
import com.core.struts.taglib.sed.TableDetailTag;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

import static org.junit.Assert.assertEquals;

/**
 * The download behind the export link: the rows that exportExcel stored, as an .xls.
 */
public class ExportExcelActionTest extends StrutsJUnit4TestCase {

    @Test
    public void downloadsTheStoredRows() throws Exception {
        TestData.reset();
        List rows = new ArrayList();
        // The customer name is null, so the export must cope with a missing value.
        rows.add(TestData.row("C002", null, "1", "CNY"));
        TableDetailTag tag = new TableDetailTag();
        tag.setPageContext(new MockPageContext(servletContext, request, response));
        tag.exportExcel(new TableService().getTables("1"), rows);

        request.setParameter("tableId", "1");
        executeAction("/exportExcel.action");
        assertEquals("application/vnd.ms-excel", response.getContentType());
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
        assertEquals("客户列表", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("状态", sheet.getRow(1).getCell(2).getStringCellValue());
        // Row 3 is the first data row, below the title and two header rows; the codes 1 and CNY
        // appear as their labels.
        assertEquals("C002", sheet.getRow(3).getCell(0).getStringCellValue());
        assertEquals("冻结", sheet.getRow(3).getCell(2).getStringCellValue());
        assertEquals("人民币", sheet.getRow(3).getCell(3).getStringCellValue());
        // Five merged regions, the same count TableToSheet gives for this table.
        assertEquals(5, sheet.getNumMergedRegions());
        // POI measures column width in 1/256 of a character, so 3840 is 15 characters.
        assertEquals(3840, sheet.getColumnWidth(1));
        assertEquals(800, sheet.getRow(0).getCell(0).getCellStyle().getFont(sheet.getWorkbook()).getBoldweight());
        assertEquals(1, sheet.getRow(3).getCell(0).getCellStyle().getBorderTop());
    }
}
