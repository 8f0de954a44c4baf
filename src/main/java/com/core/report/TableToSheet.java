/*
 * Turns a Table layout and a list of row beans into a Sheet model that holds styled cells, merged
 * regions, row heights and column widths. getSheetMode drives the work. It groups the table's
 * TableList entries by their row number and builds a title row that spans every data column. It
 * then has getTitleCell lay out the header rows and record their merges, and appends one row per
 * bean from getRowCell. Styles come from getCellProperty for the bordered header and data cells
 * and from getBtCell for the borderless title. The option lookups are inherited from BaseTag.
 */
package com.core.report;

import com.core.domain.screen.OptionsList;
import com.core.domain.screen.Table;
import com.core.domain.screen.TableList;
import com.core.report.model.Cell;
import com.core.report.model.Sheet;
import com.core.service.screen.FormService;
import com.core.struts.taglib.BaseTag;
import com.ibatis.common.beans.ProbeFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;

public class TableToSheet extends BaseTag {

    /**
     * Created on first use by the dbOptions branch of getRowCell and reused for later cells and
     * calls on this instance.
     */
    private FormService formService;

    public TableToSheet() {
    }

    /**
     * The column count is the number of non-null entries whose type is not 8. Type-8 entries still
     * appear as header labels but get no data column. obj must be a List of beans or null; with
     * null, the sheet holds only the title and header rows. With no data columns, cols is 0 and
     * headRow[0] throws ArrayIndexOutOfBoundsException.
     */
    public Sheet getSheetMode(Table table, Object obj){
        Sheet sheet = null;
        ArrayList fieldArray = new ArrayList();

        TableList[] listPropertys = table.getTableList();
        // Maps each header row number, as a String, to its entries in tableList order, so header
        // rows are ordered by string comparison of these keys.
        TreeMap tm = new TreeMap();
        for(int i=0;i<listPropertys.length;i++){
            if(listPropertys[i] != null){
                if (listPropertys[i].getType() != 8) {
                    fieldArray.add(listPropertys[i]);
                }
                String row = String.valueOf(listPropertys[i].getRow());
                if(tm.containsKey(row)){
                    List tmpRow = (List)tm.get(row);
                    tmpRow.add(listPropertys[i]);
                    tm.remove(row);
                    tm.put(row,tmpRow);
                }else{
                    ArrayList tmpRow = new ArrayList();
                    tmpRow.add(listPropertys[i]);
                    tm.put(row,tmpRow);
                }
            }
        }
        int cols = fieldArray.size();

        ArrayList regionArray = new ArrayList();
        ArrayList cellList = new ArrayList();

        //生成前两行是大表头和小表头,预算位大表头一行
        Cell[] headRow = new Cell[cols];
        // Cells 1 to cols-1 are blanks flagged merged so that cell 0 covers them. The region below
        // states the same span; for example, cols 4 gives row 0, columns 0 to 3.
        for(int i=1;i<headRow.length;i++){
            headRow[i] = getBtCell("");
            headRow[i].setMerged(true);
        }
        headRow[0] = getBtCell(table.getName());
        headRow[0].setColSpan((short)cols);
        headRow[0].setRowSpan((short)1);
        Region tmpRegion = new Region();
        tmpRegion.setRowFrom(0);
        tmpRegion.setRowTo(0);
        tmpRegion.setColumnFrom((short)0);
        tmpRegion.setColumnTo((short)(cols-1));
        regionArray.add(tmpRegion);
        cellList.add(headRow);

        //小表头
        int startRow = 1;
        // Header rows start at sheet row 1, right after the title. getTitleCell appends one Cell[]
        // per distinct row key and one Region per label that spans more than one cell.
        getTitleCell(regionArray,cellList,tm,cols,startRow);

        sheet = new Sheet();
        sheet.setName(table.getName());

        if(obj != null){
            List listValue = (List)obj;
            TableList[] fieldProperty = (TableList[])fieldArray.toArray(new TableList[fieldArray.size()]);
            for(int i=0;i<listValue.size();i++){
                //每一行的值项
                cellList.add(getRowCell(fieldProperty,listValue.get(i)));
            }
        }

        // The target array has exactly cellList.size() slots, so toArray fills it with the stored
        // row arrays in place of its pre-allocated rows of length cols.
        Cell[][] cellArray = (Cell[][])cellList.toArray(new Cell[cellList.size()][cols]);

        sheet.setCells(cellArray);

        //合并的单元格
        Region[] region = (Region[])regionArray.toArray(new Region[regionArray.size()]);
        sheet.setMergedRegions(region);

        //行高
        short[] rowHeight = new short[cellList.size()];
        for(int i=0;i<rowHeight.length;i++){
            rowHeight[i] = 300;
        }
        // Every row is 300 high except the title row, which is raised to 500; cellList always
        // holds the title row, so index 0 exists.
        rowHeight[0] = 500;
        sheet.setRowsHeight(rowHeight);

        //每列的列宽
        short[] colsWidth= new short[cols];
        for(int i=0;i<colsWidth.length;i++){
            colsWidth[i] = 3840;
        }
        sheet.setColsWidth(colsWidth);
        return sheet;
    }


    /**
     * Lays labels into a grid of tm.size() rows by cols columns, taking rows in key order. For
     * each label it scans right from currCol to the first cell not already flagged merged, writes
     * the label there and flags the rest of its span. Spans must stay inside the grid, or the
     * flagging loop throws ArrayIndexOutOfBoundsException. Labels left over after a row runs out
     * of free cells are dropped.
     */
    private void getTitleCell(ArrayList regionArray,ArrayList cellList,TreeMap tm,int cols,int startRow){
        //小表头
        Cell[][] titleCell = new Cell[tm.size()][cols];
        for(int i=0;i<tm.size();i++){
            for(int j=0;j<cols;j++){
                titleCell[i][j] = getCellProperty();
            }
        }
        Set set = tm.keySet();
        Iterator it = set.iterator();
        int currRow = 0;
        while (it.hasNext()) {
            String row = it.next().toString();
            List tmpRow = (List)tm.get(row);
            int currCol = 0;
            for(int i=0;i<tmpRow.size();i++){
                TableList tmp = (TableList)tmpRow.get(i);
                // Example: labels A (colSpan 2) and B (colSpan 1) share a row. A lands at column 0
                // and flags column 1, and currCol becomes 1. B finds column 1 merged, steps to 2
                // and lands there. A rowSpan of 2 flags the cell below, which the next header row
                // skips in the same way.
                for(int j=currCol;j<cols;j++){
                    if(!titleCell[currRow][currCol].isMerged()){
                        titleCell[currRow][currCol].setAlignment(Short.parseShort(String.valueOf(tmp.getAlign())));
                        titleCell[currRow][currCol].setValue(tmp.getLabel());
                        int rowSpan = tmp.getRowSpan();
                        int colSpan = tmp.getColSpan();
                        titleCell[currRow][currCol].setColSpan((short)colSpan);
                        titleCell[currRow][currCol].setRowSpan((short)rowSpan);
                        // A region is recorded only for real spans, and its rows are shifted by
                        // startRow to sheet rows; startRow 1, currRow 0 and rowSpan 2 give rows 1
                        // to 2.
                        if(rowSpan > 1 || colSpan > 1){
                            Region tmpTitleRegion = new Region();
                            tmpTitleRegion.setRowFrom(startRow + currRow);
                            tmpTitleRegion.setRowTo(startRow + currRow + rowSpan - 1);
                            tmpTitleRegion.setColumnFrom((short)currCol);
                            tmpTitleRegion.setColumnTo((short)(currCol + colSpan -1));
                            regionArray.add(tmpTitleRegion);
                        }
                        // Every other cell of the label's region is marked merged.
                        for(int r=0;r<rowSpan;r++){
                            for(int c=0;c<colSpan;c++){
                                if(r>0 || c>0){
                                    titleCell[currRow+r][currCol+c].setMerged(true);
                                }
                            }
                        }
                        currCol++;
                        break;
                    }else{
                        currCol++;
                    }
                }
            }
            // The row is added by reference; later header rows only flag cells in their own row
            // and the rows below, so this row is complete here.
            cellList.add(titleCell[currRow]);
            currRow++;
        }
    }


    /**
     * Builds one data row with one cell per field. Type 1 reads the bean property, type 5 uses the
     * field name as the text, and every other type reads through the default branch. Types 3, 6
     * and 11 then rewrite that text. fieldName must not be null, since it is trimmed before any
     * check.
     */
    private Cell[] getRowCell(TableList[] listPropertys,Object objValue){
        Cell[] rowCell = new Cell[listPropertys.length];
        for(int i=0;i<listPropertys.length;i++){
            String fieldName = listPropertys[i].getFieldName().trim();
            String value = "";
            switch (listPropertys[i].getType()) {
                case 1: {
                    try {
                        // A missing property or a null property value both throw here, and the
                        // cell is left empty.
                        value = ProbeFactory.getProbe().getObject(objValue, fieldName).toString();
                    } catch (Exception e) {
                        value = "";
                    }
                    break;
                }
                case 5:{ //常量
                    value = fieldName;
                    break;
                }
                default: {
                    if (fieldName != null && !fieldName.equalsIgnoreCase("")) {
                        try {
                            value = ProbeFactory.getProbe().getObject(objValue,
                                fieldName).toString();
                        } catch (Exception e) {
                            value = "";
                            System.out.println("对象没有 " + fieldName + " 属性" +
                                e.getMessage());
                        }
                    }
                    break;
                }
            }
            // Post-processing runs only on non-empty text, so an empty or unreadable value never
            // reaches the option lookups.
            if (!value.equalsIgnoreCase("")) {
                switch (listPropertys[i].getType()) {
                case 3: { //按长度截取
                    value = getStrLenHtml(value,
                        listPropertys[i].getTypePara()).toString();
                    break;
                }
                case 6: //type='select'
                {

                    value = super.getOptionDes(value,
                        listPropertys[i].getTypePara()).toString();
                    break;
                }
                case 11: { //type='dbOptions'
                    if(formService == null){
                        formService = new FormService();
                    }
                    // The option list is fetched again through FormService for every cell of this
                    // type, so once per data row.
                    List optionList = formService.getOtherOption(listPropertys[i].getTypePara());
                    OptionsList[] optionsArray = (OptionsList[]) optionList.toArray(new OptionsList[optionList.size()]);
                    value = super.getDbOptionDes(value,optionsArray).toString();
                    break;
                }
               }
            }

            rowCell[i] = getCellProperty();
            rowCell[i].setAlignment(Short.parseShort(String.valueOf(listPropertys[i].getAlign())));
            rowCell[i].setValue(value);
        }
        return rowCell;
    }

    /**
     * Style for header and data cells: thin borders on all sides, vertically centred, no fill,
     * normal weight, font height 240, string type and not merged. Horizontal alignment is left for
     * the caller to set.
     */
    private Cell getCellProperty(){

        Cell cell = new Cell();
        cell.setBorderBottom(HSSFCellStyle.BORDER_THIN);
        cell.setBorderLeft(HSSFCellStyle.BORDER_THIN);
        cell.setBorderRight(HSSFCellStyle.BORDER_THIN);
        cell.setBorderTop(HSSFCellStyle.BORDER_THIN);
        cell.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        cell.setDataFormat((short)0);
        cell.setFillBackgroundColor((short)65);
        cell.setFillForegroundColor(HSSFColor.AUTOMATIC.index);
        cell.setFillPattern(HSSFCellStyle.NO_FILL);
        cell.setIndention((short)0);
        cell.setWrapText(false);
        cell.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
        cell.setFontColor(HSSFFont.COLOR_NORMAL);
        cell.setFontHeight((short)240);
        cell.setItalic(false);
        cell.setStrikeout(false);
        cell.setTypeOffset(HSSFFont.SS_NONE);
        cell.setCellType(HSSFCell.CELL_TYPE_STRING);
        cell.setMerged(false);
        cell.setFontName("宋体");
        return cell;
    }

    /**
     * Style for the title row: no borders, centred both ways, boldweight 800 and font height 320,
     * with no font name set, unlike getCellProperty.
     */
    private Cell getBtCell(String value){
        Cell cell = new Cell();
        cell.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        cell.setBorderBottom(HSSFCellStyle.BORDER_NONE);
        cell.setBorderLeft(HSSFCellStyle.BORDER_NONE);
        cell.setBorderRight(HSSFCellStyle.BORDER_NONE);
        cell.setBorderTop(HSSFCellStyle.BORDER_NONE);
        cell.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        cell.setDataFormat((short)0);
        cell.setFillBackgroundColor((short)65);
        cell.setFillForegroundColor(HSSFColor.AUTOMATIC.index);
        cell.setFillPattern(HSSFCellStyle.NO_FILL);
        cell.setIndention((short)0);
        cell.setWrapText(false);
        cell.setBoldweight((short)800);
        cell.setFontColor(HSSFFont.COLOR_NORMAL);
        cell.setFontHeight((short)320);
        cell.setItalic(false);
        cell.setStrikeout(false);
        cell.setTypeOffset(HSSFFont.SS_NONE);
        cell.setCellType(HSSFCell.CELL_TYPE_STRING);
        cell.setMerged(false);
        cell.setValue(value);
        return cell;
    }
}
