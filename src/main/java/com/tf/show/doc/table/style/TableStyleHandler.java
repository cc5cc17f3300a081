/*
 * Applies a table's style text formats to the paragraph styles in its cells' text documents, and
 * toggles the table's first/last row, first/last column and banding flags. applyAllStyle applies
 * the whole-table text style to every cell, then the first-row, last-row, first-column and
 * last-column styles the table flags call for, then fires a bounds-change event. applyStyle flips
 * one flag and re-applies only that row or column. Each pass takes a MasterStyleContext from the
 * document's DefaultTableStyle, falls back to the whole-table part, and sets each paragraph's
 * logical style by its level. applyMasterStyleToDoc instead gives table cells the master's or the
 * document's text styles.
 */
package com.tf.show.doc.table.style;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Master;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableFillContext.FillType;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.TextAttributeListener;
import com.tf.show.doc.text.TextElement;

public class TableStyleHandler {

    /**
     * Only static methods; no instances are made.
     */
    private TableStyleHandler() {
    }

    /**
     * Assumes the container's model is a ShowDoc; that document's table styles pick the style for
     * this shape.
     */
    public static DefaultTableStyle getTableStyle(ShowTableShape tableShape) {
        ShowDoc showDoc = (ShowDoc) (tableShape.getContainer().getModel());
        return showDoc.getTableStyles().getTableStyle(tableShape);
    }

    public static void applyAllStyle(ShowTableShape tableShape) {
        applyAllStyle(tableShape, true);
    }

    /**
     * With keepOverrides false, the table-level fill and each cell's fill and border overrides are
     * reset first, so the style's own fills and borders show. The flag is passed on to every pass.
     */
    public static void applyAllStyle(ShowTableShape tableShape, boolean keepOverrides) {
        if (tableShape == null) {
            return;
        }

        TableProperties tableProperties = tableShape.getTableProperties();

        if (!keepOverrides) {
            tableProperties.fillContext = null;
            
            TableElementList<TableRow> tableRows = tableShape.getTableRowList();

            for(TableRow row : tableRows) {
                TableElementList<TableCell> cells = row.getTableCellList();
                for(TableCell cell : cells) {
                    TableCellProperties tcp = cell.getTableCellProperties();
                    // Switches each cell back to the table style's fill rather than its own fill.
                    tcp.getFillContext().fillType = FillType.TableStyleFill;
                    tcp.setLeftBorderLineProperties(null);
                    tcp.setTopBorderLineProperties(null);
                    tcp.setRightBorderLineProperties(null);
                    tcp.setBottomBorderLineProperties(null);
                }
            }
        }

        // The whole-table pass runs first so that the row and column passes below override it on
        // their cells.
        applyWholeStyle(tableShape, keepOverrides);

        // Row styles run before column styles; the column passes skip the first and last rows
        // when those are on, so corner cells keep the row style.
        if (tableProperties.isFirstRow()) {
            // The true flag makes the row pass cover the whole row, corner cells included.
            applyRowStyle(tableShape, tableProperties, TableStyleElement.First_Row, true, keepOverrides);
        }

        if (tableProperties.isLastRow()) {
            applyRowStyle(tableShape, tableProperties, TableStyleElement.Last_Row, true, keepOverrides);
        }

        if (tableProperties.isFirstColumn()) {
            applyColumnStyle(tableShape, tableProperties, TableStyleElement.First_Colume, keepOverrides);
        }

        if (tableProperties.isLastColumn()) {
            applyColumnStyle(tableShape, tableProperties, TableStyleElement.Last_Colume, keepOverrides);
        }

        // Fired once, after all passes have run.
        tableShape.fireTableBoundsChangeEvent();
    }

    /**
     * When the style has no whole-table part or that part has no text style, targetStyle stays
     * null and applyTableStyleToDoc leaves each cell's paragraphs as they are.
     */
    private static void applyWholeStyle(ShowTableShape tableShape, boolean keepOverrides) {
        DefaultTableStyle tableStyle = getTableStyle(tableShape);
        TableStyleContext tsc = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
        MasterStyleContext targetStyle = null;
        if (tsc != null && tsc.style != null) {
            targetStyle = tsc.style;
        }
        
        TableElementList<TableRow> tableRows = tableShape.getTableRowList();

        for(int i=0; i<tableRows.size(); i++) {
            TableRow oneRow = tableRows.get(i);
            TableElementList<TableCell> cells = oneRow.getTableCellList();
            for (int j=0; j<cells.size(); j++){
                TableCell cell = cells.get(j);
                applyTableStyleToDoc(targetStyle, cell, keepOverrides);
            }
        }
    }

    /**
     * The banding cases only flip a flag and restyle no cell text; no other types exist, so there
     * is no default case.
     */
    public static void applyStyle(ShowTableShape tableShape, TableStyleType styleType) {
        switch (styleType) {
            case First_Row:
                applyFirstRowStyle(tableShape);
                break;

            case Last_Row:
                applyLastRowStyle(tableShape);
                break;

            case First_Column:
                applyFirstColumnStyle(tableShape);
                break;

            case Last_Column:
                applyLastColumnStyle(tableShape);
                break;

            case Row_Banding:
                applyRowBandingStyle(tableShape);
                break;

            case Column_Banding:
                applyColumnBandingStyle(tableShape);
                break;
        }
    }

    /**
     * Flips the flag and then restyles the first row. When the flag is now off, applyRowStyle
     * falls back to the whole-table style, which turns the row back into an ordinary row.
     */
    private static void applyFirstRowStyle(ShowTableShape tableShape) {
        TableProperties tableProperties = tableShape.getTableProperties();

        if (tableProperties.isFirstRow()) {
            tableProperties.setFirstRow(false);
        } else {
            tableProperties.setFirstRow(true);
        }

        applyRowStyle(tableShape, tableProperties, TableStyleElement.First_Row, false, false);
    }

    private static void applyLastRowStyle(ShowTableShape tableShape) {
        TableProperties tableProperties = tableShape.getTableProperties();

        if (tableProperties.isLastRow()) {
            tableProperties.setLastRow(false);
        } else {
            tableProperties.setLastRow(true);
        }

        applyRowStyle(tableShape, tableProperties, TableStyleElement.Last_Row, false, false);
    }

    private static void applyFirstColumnStyle(ShowTableShape tableShape) {
        TableProperties tableProperties = tableShape.getTableProperties();

        if (tableProperties.isFirstColumn()) {
            tableProperties.setFirstColumn(false);
        } else {
            tableProperties.setFirstColumn(true);
        }

        applyColumnStyle(tableShape, tableProperties, TableStyleElement.First_Colume, false);
    }

    private static void applyLastColumnStyle(ShowTableShape tableShape) {
        TableProperties tableProperties = tableShape.getTableProperties();

        if (tableProperties.isLastColumn()) {
            tableProperties.setLastColumn(false);
        } else {
            tableProperties.setLastColumn(true);
        }

        applyColumnStyle(tableShape, tableProperties, TableStyleElement.Last_Colume, false);
    }

    /**
     * Uses the row part's context only while its flag is on, else the whole-table one. The target
     * is row 0 for First_Row and the last row otherwise; in a one-row table both are the same row,
     * and the Last_Row pass in applyAllStyle runs later and wins.
     */
    private static void applyRowStyle(ShowTableShape tableShape, TableProperties tableProperties, TableStyleElement rowElement,
            boolean ignoreSpecificColumns, boolean keepOverrides){
        DefaultTableStyle tableStyle = getTableStyle(tableShape);
        TableStyleContext tsc = null;
        
        if(rowElement == TableStyleElement.First_Row && tableProperties.isFirstRow()){
            tsc = tableStyle.getTableStyleContext(rowElement);
        } else if(rowElement == TableStyleElement.Last_Row && tableProperties.isLastRow()){
            tsc = tableStyle.getTableStyleContext(rowElement);
        }
        
        if (tsc == null) {
            tsc = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
        }
        
        MasterStyleContext targetStyle = null;
        if (tsc != null && tsc.style != null) {
            targetStyle = tsc.style;
        }
        
        TableRow targetRow;
        if (rowElement == TableStyleElement.First_Row) {
            targetRow = tableShape.getTableRowList().get(0);
        } else {
            TableElementList<TableRow> tableRows = tableShape.getTableRowList();
            targetRow = tableRows.get(tableRows.size() - 1);
        }
        
        if (ignoreSpecificColumns) {
            applyTableStyleToRow(targetStyle, targetRow, false, false, keepOverrides);
        } else {
            applyTableStyleToRow(targetStyle, targetRow, 
                tableProperties.isFirstColumn(), tableProperties.isLastColumn(), keepOverrides);
        }
    }

    /**
     * Picks the column part only while its flag is on, else the whole-table part, then styles
     * column 0 or the last column. The first-row and last-row flags are passed on so those cells
     * keep their row style.
     */
    private static void applyColumnStyle(ShowTableShape tableShape, TableProperties tableProperties, TableStyleElement columnElement, boolean keepOverrides) {
        DefaultTableStyle tableStyle = getTableStyle(tableShape);
        TableStyleContext tsc = null;
        
        if((columnElement == TableStyleElement.First_Colume) && tableProperties.isFirstColumn()){
            tsc = tableStyle.getTableStyleContext(columnElement);
        } else if((columnElement == TableStyleElement.Last_Colume) && tableProperties.isLastColumn()){
            tsc = tableStyle.getTableStyleContext(columnElement);
        }
        
        if (tsc == null) {
            tsc = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
        }
        
        MasterStyleContext targetStyle = null;
        if (tsc != null && tsc.style != null) {
            targetStyle = tsc.style;
        }
        
        // Example: with 4 columns, Last_Colume targets index 3.
        applyTableStyleToColumn(targetStyle, tableShape.getTableRowList(), 
            (columnElement == TableStyleElement.First_Colume) ? 0 : tableShape.getColumnSize() - 1, 
            tableProperties.isFirstRow(), tableProperties.isLastRow(), keepOverrides);
    }
    
    /**
     * Only toggles the flag; no cell text is restyled.
     */
    private static void applyRowBandingStyle(ShowTableShape tableShape) {
        TableProperties tableProperties = tableShape.getTableProperties();

        if (tableProperties.isBandedRows()) {
            tableProperties.setBandedRows(false);
        } else {
            tableProperties.setBandedRows(true);
        }
    }

    private static void applyColumnBandingStyle(ShowTableShape tableShape) {
        TableProperties tableProperties = tableShape.getTableProperties();

        if (tableProperties.isBandedColumns()) {
            tableProperties.setBandedColumns(false);
        } else {
            tableProperties.setBandedColumns(true);
        }
    }

    private static void applyTableStyleToRow(MasterStyleContext tableStyle, TableRow row, boolean ignoreFirstColumn,
            boolean ignoreLastColumn, boolean keepOverrides) {
        TableElementList<TableCell> cells = row.getTableCellList();
        int cellCount = cells.size();
        
        for (int i=0; i < cellCount; i++) {
            TableCell cell = cells.get(i);
            applyTableStyleToDoc(tableStyle, cell, keepOverrides);
        }
    }

    /**
     * Example: 4 rows with both ignore flags on gives rows 1 and 2 only; a single row with both
     * flags on gives start 1 and end 0, so nothing is styled.
     */
    private static void applyTableStyleToColumn(MasterStyleContext tableStyle, TableElementList<TableRow> tableRows, int columnNumber,
            boolean ignoreTopCell, boolean ignoreBottomCell, boolean keepOverrides) {
        int rowCount = tableRows.size();
        int rowEnd = ignoreBottomCell ? rowCount-1 : rowCount;
        int rowStart = ignoreTopCell ? 1 : 0;
        
        for (int i=rowStart; i<rowEnd; i++) {
            TableElementList<TableCell> cells = tableRows.get(i).getTableCellList();
            // Relies on every row in range having a cell at columnNumber.
            TableCell cell = cells.get(columnNumber);
            applyTableStyleToDoc(tableStyle, cell, keepOverrides);
        }
    }

    /**
     * Walks as many children of the document root as its getIndex() reports. Each paragraph's
     * level is its getElementCount(), mapped through DefaultTableStyle.getLevelName to pick the
     * style for that level.
     */
    private static void applyTableStyleToDoc(MasterStyleContext tableStyle, TableCell tableCell, boolean keepOverrides) {
        DefaultStyledDocument doc = tableCell.getTextBody().doc;

        if (doc != null) {
            setBulletAttr(doc);
        }

        // A cell without a document, or a missing text style, is left as it is.
        if (doc == null || tableStyle == null) {
            return;
        }
        // A document without a root element is left untouched.
        TextElement textElement = doc.getDefaultRootElement_2();
        if (textElement == null) {
            return;
        }        
        int elemCount = textElement.getIndex();
        for (int i = 0; i < elemCount; i++) {
            TextElement paraElement = textElement.getChild(i);
            int levelIndex = paraElement.getElementCount();
            int levelName = DefaultTableStyle.getLevelName(levelIndex);

            doc.setLogicalStyle(paraElement.getStartOffset(), tableStyle.getStyle(levelName));
            // Assigned inside the loop, so a document with no paragraphs keeps its previous table
            // style.
            doc.tableStyle = tableStyle;
        }
    }

    private static void setBulletAttr(DefaultStyledDocument doc) {

    }

    /**
     * Text type 4 takes the document-wide styles with end level 7, and type 7 takes the master's
     * own styles with end level 10. Cells of any other type are skipped.
     */
    public static void applyMasterStyleToDoc(Master master, ShapeCollection shapeCollection) {

        for (int shapeNum = 0; shapeNum < shapeCollection.getShapeCount(); shapeNum++) {
            IShape shape = shapeCollection.getShape(shapeNum);

            if (shape instanceof ShowTableShape) {
                ShowTableShape tableShape = (ShowTableShape) shape;
                TableElementList<TableRow> tableRows = tableShape.getTableRowList();

                for(TableRow row : tableRows) {
                    TableElementList<TableCell> cells = row.getTableCellList(); 
                    for(TableCell cell : cells) {
                        // Unlike applyTableStyleToDoc, this assumes every cell has a document.
                        DefaultStyledDocument doc = cell.getTextBody().doc;
                        
                        int type = doc.getTextType();
                        MasterTextStyleProvider mtsProvider;
                        int endLevel;
                        switch (type) {
                            case 4:
                                endLevel = 7;
                                mtsProvider = (MasterTextStyleProvider) master.doc; // the document's default text styles
                                break;
                            case 7:
                                endLevel = 10;
                                mtsProvider = master;
                                break;
                            default:
                                // Moves on to the next cell; the paragraph loop is not reached.
                                continue;
                        }
                        TextElement paraElems = doc.getDefaultRootElement_2();
                        int paraCount = paraElems.getIndex();

                        for (int k = 0; k < paraCount; k++) {
                            TextElement paraElem = paraElems.getChild(k);
                            int offset = paraElem.getStartOffset();
                            int paraLevel = paraElem.getElementCount();

                            // The style is chosen by the provider's end level together with the
                            // paragraph's level.
                            TextAttributeListener masterStyle = mtsProvider.getMasterTextStyle(endLevel, paraLevel);
                            doc.setLogicalStyle(offset, masterStyle, false);
                        }
                    }
                }
            }
        }
    }

    /** The parts of a table that a table style formats apart from the whole table. */
    public enum TableStyleType {
        First_Row, Last_Row, First_Column, Last_Column, Row_Banding, Column_Banding
    }
}
