/*
 * Streams a table's rows as an .xls download. execute looks the table up by the tableId request
 * parameter, takes the row list stored in the session under EXCEL_ROWS plus tableId, and has
 * TableToSheet turn both into a Sheet model. getWorkbook then converts that model into a POI
 * workbook, which is written straight to the response. getStyle keeps one style per distinct look
 * within a single workbook, through a map passed down from getWorkbook.
 */
package com.core.report;

import app.base.BaseAction;

import com.core.base.CoreConstant;
import com.core.domain.screen.Table;
import com.core.report.model.Cell;
import com.core.report.model.Sheet;
import com.core.service.screen.TableService;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.struts2.ServletActionContext;

/**
 * 导出Excel: the rows that the table tag's export link stored in the session, as an .xls of the
 * table's Sheet model.
 */
public class ExportExcelAction extends BaseAction {

    /**
     * Struts sets this from the request before execute runs. It forms both the session key and the
     * file name, so tableId 12 reads EXCELROWS_12 and sends table12.xls.
     */
    private String tableId;

    public String execute() throws Exception {
        Table table = new TableService().getTables(tableId);
        HttpServletResponse response = ServletActionContext.getResponse();
        // An unknown id answers 404 and writes nothing else.
        if (table == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "table" + tableId + " does not exist");
            // Returning null tells Struts to render no result, since the response is already
            // complete.
            return null;
        }
        // The session list is passed on as found; if the list page never stored it, rows is null
        // and getSheetMode receives null.
        List rows = (List) ServletActionContext.getRequest().getSession().getAttribute(CoreConstant.EXCEL_ROWS + tableId);
        Sheet sheet = new TableToSheet().getSheetMode(table, rows);
        // The headers must be set before anything is written to the output stream, or the response
        // may already be committed without them.
        response.setContentType("application/vnd.ms-excel");
        response.setHeader("Content-Disposition", "attachment; filename=table" + tableId + ".xls");
        OutputStream os = response.getOutputStream();
        getWorkbook(sheet).write(os);
        os.flush();
        return null;
    }

    /**
     * The Sheet written with POI: values, merged regions, row heights, column widths, and each
     * cell's borders, alignment and font.
     */
    public HSSFWorkbook getWorkbook(Sheet sheet) {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet hs = wb.createSheet(sheet.getName());
        Map styles = new HashMap();
        Cell[][] cells = sheet.getCells();
        for (int i = 0; i < cells.length; i++) {
            HSSFRow row = hs.createRow(i);
            // rowsHeight may be shorter than the cells; rows past its end keep POI's default
            // height.
            if (i < sheet.getRowsHeight().length) {
                row.setHeight(sheet.getRowsHeight()[i]);
            }
            for (int j = 0; j < cells[i].length; j++) {
                Cell cell = cells[i][j];
                // A null slot creates no POI cell, so that position stays empty and unstyled.
                if (cell == null) {
                    continue;
                }
                HSSFCell hc = row.createCell(j);
                hc.setCellStyle(getStyle(wb, styles, cell));
                // Cells marked merged still get a style, so borders show across the merged area,
                // but they get no text.
                if (!cell.isMerged()) {
                    hc.setCellValue(new HSSFRichTextString(cell.getValue()));
                }
            }
        }
        // Regions are added after all the cells exist; each Region gives the first and last row
        // and column, and Excel shows only the top-left cell's value.
        for (int i = 0; i < sheet.getMergedRegions().length; i++) {
            hs.addMergedRegion(sheet.getMergedRegions()[i]);
        }
        // Widths are in 1/256 of a character, so 5120 makes a column about 20 characters wide;
        // columns past the array keep the default width.
        for (int j = 0; j < sheet.getColsWidth().length; j++) {
            hs.setColumnWidth(j, sheet.getColsWidth()[j]);
        }
        return wb;
    }

    /**
     * Cells that look alike share one style, since a workbook holds only about 4000.
     */
    private HSSFCellStyle getStyle(HSSFWorkbook wb, Map styles, Cell cell) {
        // The key joins the 19 style and font values, so cells that differ only in value, span,
        // type or merged flag share one style. For example, two bold, centered header cells with
        // thin borders map to one entry.
        String key = cell.getAlignment() + "," + cell.getVerticalAlignment() + "," + cell.getBorderTop() + ","
                + cell.getBorderBottom() + "," + cell.getBorderLeft() + "," + cell.getBorderRight() + ","
                + cell.getDataFormat() + "," + cell.getFillBackgroundColor() + "," + cell.getFillForegroundColor()
                + "," + cell.getFillPattern() + "," + cell.getIndention() + "," + cell.isWrapText() + ","
                + cell.getFontName() + "," + cell.getFontHeight() + "," + cell.getFontColor() + ","
                + cell.getBoldweight() + "," + cell.isItalic() + "," + cell.isStrikeout() + "," + cell.getTypeOffset();
        HSSFCellStyle style = (HSSFCellStyle) styles.get(key);
        if (style == null) {
            // Each new style gets its own font, created only when the key is new, so the number of
            // fonts grows with distinct looks, not with cells.
            HSSFFont font = wb.createFont();
            font.setFontName(cell.getFontName());
            font.setFontHeight(cell.getFontHeight());
            font.setColor(cell.getFontColor());
            font.setBoldweight(cell.getBoldweight());
            font.setItalic(cell.isItalic());
            font.setStrikeout(cell.isStrikeout());
            font.setTypeOffset(cell.getTypeOffset());
            style = wb.createCellStyle();
            style.setFont(font);
            style.setAlignment(cell.getAlignment());
            style.setVerticalAlignment(cell.getVerticalAlignment());
            style.setBorderTop(cell.getBorderTop());
            style.setBorderBottom(cell.getBorderBottom());
            style.setBorderLeft(cell.getBorderLeft());
            style.setBorderRight(cell.getBorderRight());
            style.setDataFormat(cell.getDataFormat());
            style.setFillBackgroundColor(cell.getFillBackgroundColor());
            style.setFillForegroundColor(cell.getFillForegroundColor());
            style.setFillPattern(cell.getFillPattern());
            style.setIndention(cell.getIndention());
            style.setWrapText(cell.isWrapText());
            styles.put(key, style);
        }
        return style;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }
}
