/*
 * Sorts the values of a rectangular cell range on a sheet by one or more key columns, or by key
 * rows when sorting columns, and moves the comments and drawings in the range along with the
 * values while leaving cell styles where they were. sort checks the range and its merged cells,
 * records the style of every cell, sorts the whole span by the first level, then lets sortLevel
 * re-sort each run of equal keys by the next level, and finally writes the styles back. Each
 * sortRange pass collects keys, orders them with quickSort, writes the values back through
 * applyOrder and fills rowMap. moveCells and moveCellFormats then read rowMap to relocate comments
 * and drawings. At least one level must be added with addLevel before sort is called.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.doc.Comment;
import com.tf.cvcalc.doc.Drawing;
import com.tf.cvcalc.doc.DrawingList;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.format.FormatEngine;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.util.CharOrderComparator;

import com.tf.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Instances keep per-pass state in rowMap, baseIndex, rowSpan, colSpan and compared, so one
 * instance sorts one range at a time.
 */
public final class RangeSorter {

    /**
     * Set to the collator from CalcContext.getResources() each time compareValues reaches a text
     * comparison; being static, it is shared by every instance.
     */
    public static transient CharOrderComparator collator = null;                        // 要素比較用

    /**
     * When both keys are single-character strings made of these symbols, they are ordered by their
     * position in this array rather than by the collator, so "#" sorts before "$".
     */
    public static final char symbolChars[] = {'-', '_', '!', '#', '$', '%', '&', '(', ')', '*', '@', '^', '+', '='};

    /**
     * Maps each row or column of the current sortRange span, at index old minus baseIndex, to the
     * position its contents moved to; for rows or columns outside the span the index falls outside
     * the array, and they keep their place.
     */
    protected transient int rowMap[];
    /**
     * First row or column index of the span that rowMap describes.
     */
    protected transient int baseIndex;
    /**
     * Sort keys in priority order; index 0 is the primary key, and each later level only reorders
     * runs that were equal under all earlier levels.
     */
    protected Vector<SortLevel> levels = new Vector<SortLevel>(3);                            // list of sort levels
    protected CVSheet docContext = null;   // doc to sort
    protected CVWorkbook sheetData = null;

    /**
     * When set, keys found in this list sort before unlisted keys of the same type rank, in list
     * order, and numeric keys are matched as trimmed text.
     */
    public String customOrder[] = null;                 // list of custom sort keys
    /**
     * True sorts whole rows by a key column; false sorts columns by a key row, swapping the roles
     * of row and column indexes throughout.
     */
    protected boolean byRows = true;                    // vs. columns
    /**
     * Decides whether compareValues gives the collator the original text with character ranking or
     * the uppercased text, and whether customIndex uppercases the list entries.
     */
    protected boolean caseSensitive = true;

    /**
     * Set by sort to the column count of the merged area at the range's top-left cell; the merge
     * check steps across columns by this value.
     */
    protected transient int rowSpan = 1;                // 1 if this is a plain cell; >1 if a cell in a merged area
    /**
     * Set by sort to the row count of that merged area; the merge check steps down rows by this
     * value.
     */
    protected transient int colSpan = 1;                // 1 if this is a plain cell; >1 if a cell in a merged area
    /**
     * Left true by quickSort when the key kinds alone decided a comparison, false when the values
     * had to be compared.
     */
    protected transient boolean compared = false;

    protected transient CellFormatTable cellFormat = null;

    boolean includeBlanks = true;
    /**
     * Refreshed from the sheet's sortSettings at the start of each sortRange pass.
     */
    boolean showHidden = true;
    boolean dataOnly = true;

    // -----------------------------------------------------------------------

    public RangeSorter(CVSheet docContext, String[] customOrder, boolean byRows, boolean caseSensitive) {
        // The workbook is read from the sheet once here; collectKeys uses its style sheet and
        // format table, and cellValue uses it to render text.
        this.docContext = docContext;
        this.sheetData = docContext.getWorkbook();
        this.customOrder = customOrder;
        this.byRows = byRows;
        this.caseSensitive = caseSensitive;
    }

    // -----------------------------------------------------------------------

    public final void addLevel(SortLevel sl) {
        // Levels take effect in the order they are added; sort needs at least one, because
        // sortRange reads level 0 unconditionally.
        levels.addElement(sl);
    }

    /**
     * Throws NO_LIST for a null range or for one that is exactly one merged area, and
     * INVALID_MERGED_CELL when the merged areas across the range are not all the same shape as the
     * one at its top-left cell. The given range is clipped in place, so the caller's object ends
     * up with the clipped last row and column.
     */
    public final void sort(CellRange range) throws NonSortableException, CloneNotSupportedException {
        if (range == null) {
            // this cell is not a part of a sort list
            throw new NonSortableException("NO_LIST");
        }

        // A range equal to the merged area found at its top-left cell holds a single value and is
        // refused.
        if (range.equals(docContext.getMergedRange(range.firstRow, range.firstCol))) {
             throw new NonSortableException("NO_LIST");
        }

        // clip the range to the sheet's limits
        final int lastRow;
        lastRow = range.lastRow;
        // Clip example: with a sheet row limit of 999 and lastRow 5000, lastRow becomes 999; a
        // negative limit is treated as 0.
        range.setLastRow((lastRow >= Math.max(docContext.getLimits().getMaxRow(), 0) ? Math.max(docContext.getLimits().getMaxRow(), 0)
                : lastRow));
        final short lastCol;
        lastCol = range.lastCol;
        final int maxCol = (lastCol >= Math.max(docContext.getLimits().getMaxColumn(), 0) ? Math.max(docContext.getLimits().getMaxColumn(), 0)
                : lastCol);
        range.setLastCol(maxCol);

        // create rectangular selection of values in doc
        int r1 = range.firstRow;
        int c1 = range.firstCol;
        int r2 = range.lastRow;
        int c2 = range.lastCol;

        CellFormat cf = null;
        cf = docContext.getCellFormat(r1, c1);
        final MergedCells mc = docContext.mergedRegions;
        CellRange cr = null;

        // The top-left cell's hidden flag decides whether the range is treated as made of merged
        // areas; when it is not set, every cell in the range must be unmerged, since the check
        // below then expects 1 by 1 areas.
        final boolean ishidden = cf.isHidden();

        if (ishidden) {
            cr = mc.getCell(r1, c1);
            rowSpan = cr.lastCol - cr.firstCol + 1;
            colSpan = cr.lastRow - cr.firstRow + 1;
        } else {
            rowSpan = 1;
            colSpan = 1;
        }

        // ensure correctly shaped merged area throught the selection
        for (int row = r1; row <= r2; row += colSpan) {
            for (int col = c1; col <= c2; col += rowSpan) {
                CellRange currCell = docContext.getMergedRange(row, col);

                if ((currCell.lastRow - currCell.firstRow + 1 != colSpan)
                        || (currCell.lastCol - currCell.firstCol + 1 != rowSpan)) {
                    throw new NonSortableException("INVALID_MERGED_CELL");
                }
            }
        }

        // Each slot records the style of its cell before any value moves; the styles are written
        // back to the same cells at the end, so formats stay in place.
        CellSlot slot[][] = new CellSlot[r2 - r1 + 1][c2 - c1 + 1];
        byte[][] borders = new byte[r2 - r1 + 1][c2 - c1 + 1]; // 0: none, 1: border
        for (int r = 0; r < (r2 - r1 + 1); r++) {
            for (int c = 0; c < (c2 - c1 + 1); c++) {
                slot[r][c] = new CellSlot(this);
                slot[r][c].setPosition(r + r1, c + c1);
                borders[r][c] = (byte) (docContext.hasCellBorder(r + r1, c + c1) ? 1 : 0);
            }
        }

        // Level 0 sorts the whole span; the returned groups are runs of equal primary keys that
        // the later levels may reorder.
        Vector<Point> groups = (byRows ? sortRange(r1, r2, range, 0) : sortRange(c1, c2, range, 0));

        // now sort subsequent levels
        if (levels.size() >= 2) {
            sortLevel(1, groups, range);
        }

        // put all slots in their correct places in doc
        for (int r = 0; r < (r2 - r1 + 1); r++) {
            for (int c = 0; c < (c2 - c1 + 1); c++) {
                slot[r][c].applyPosition(r + r1, c + c1);
            }
        }
    }

    /**
     * Recursively refines the order: each group Point holds the first and last row or column of a
     * run equal under all earlier levels, which is re-sorted by this level's key, and the runs
     * this finds are handed to the next level. Recursion ends once level reaches the number of
     * levels.
     */
    private void sortLevel(int level, Vector groups, CellRange range) throws CloneNotSupportedException {
        if (level < levels.size()) {
            // break every group down to smaller groups
            for (int i = 0; i < groups.size(); i++) {
                // make groups' elements rows/columns indcies
                Point p = (Point) groups.elementAt(i);

                // sort this group
                Vector<Point> subgroups = sortRange(p.x, p.y, range, level);

                // sort subgroups in next levels
                sortLevel(level + 1, subgroups, range);
            }
        }
    }

    /**
     * Sorts rows or columns r1 to r2 of range by the key of the given level and returns the runs
     * of equal keys in the new order.
     */
    private Vector<Point> sortRange(int r1, int r2, CellRange range, int level) throws CloneNotSupportedException {
        // rowMap and baseIndex are shared with moveCells and moveCellFormats, which index rowMap
        // by (old index - baseIndex). rowMap starts as the identity and, once the order is applied,
        // holds the new position of each sorted row or column.
        baseIndex = r1;
        rowMap = new int[r2 - r1 + 1];
        for (int k = 0; k < rowMap.length; k++) {
            rowMap[k] = k + r1;
        }
        SortLevel lvl = levels.elementAt(level);
        boolean ascending = lvl.ascending;
        int key = lvl.column;

        // The sheet's sort settings are reread on every pass, including each sub-level pass.
        showHidden = docContext.sortSettings.showHidden;
        dataOnly = docContext.sortSettings.dataOnly;

        ArrayList<Integer> rows;
        ArrayList<Object[]> keys;
        rows = new ArrayList<Integer>();
        keys = new ArrayList<Object[]>();
        // Hidden rows or columns are left out of both lists, so they keep their place and their
        // contents.
        collectKeys(rows, keys, r1, r2, byRows, key);
        if (rows.size() > 0 && keys.size() > 0) {
            quickSort(keys, 0, keys.size() - 1, byRows, ascending);

            // keys to cell values
            applyOrder(range, rows, keys, byRows);
            // Example: rows 5 to 7 with keys 30, 10, 20 sort ascending to original rows 6, 7, 5,
            // while rows lists 5, 6, 7; rowMap becomes [7, 5, 6], meaning row 5 moved to 7, row 6
            // to 5 and row 7 to 6.
            for (int k = 0; k < rows.size(); k++) {
                rowMap[((Integer) keys.get(k)[0]).intValue() - r1] = rows.get(k).intValue();
            }

            rows.clear();
            keys.clear();
        }
        // Comments and drawings are moved after the values and rowMap are final; on a pass with no
        // visible rows, the identity map leaves them in place.
        moveCells(range);
        moveCellFormats(range);
        // Groups are found on the values now in place, so they describe the new order.
        return findGroups(r1, r2, key);
    }

    // -----------------------------------------------------------------------

    private void collectKeys(ArrayList<Integer> rows, ArrayList<Object[]> keys, int r1, int r2, boolean byRows, int column) {
        // Builds parallel lists for the visible rows or columns between r1 and r2: rows holds
        // their indexes in ascending order, and keys holds, for each index, an array of the index,
        // the key value from the key column or key row, and the cell kind from getCellKind.
        for (int i = r1; i <= r2; i++) {
            if (byRows) {
                RowInfo rowinfo = docContext.findRow(i);
                if ((rowinfo != null) && (rowinfo.isHidden())) {
                    continue;
                }
            } else {
                OutlineRange outlineRange = docContext.getFormatSet().getColumn(i);
                if ((outlineRange != null) && (outlineRange.isHidden())) {
                    continue;
                }
            }
            Object key;
            short type = docContext.getCellKind((byRows ? i : column), (byRows ? column : i));

            // Kind 0 gives a null key, which typeRank places last in both directions.
            if (type == 0) {
                key = null;
            } else if (type == 3) {
                key = docContext.getCellValue((byRows ? i : column), (byRows ? column : i));
            } else {
                // get effective value of the cell
                // format the cell
                boolean property = false;

                int x;
                int y;
                if (byRows) {
                    x = i;
                    y = column;
                } else {
                    x = column;
                    y = i;
                }

                // find the cell's format type
                if ((customOrder != null) && (!docContext.isBlankCell(x, y))) {
                    CellFormat format = docContext.getCellFormat(x, y);
                    // The format is found by using the cell format's fontIndex as the index into
                    // the workbook's style sheet, and its data is classified by the workbook's
                    // default format table.
                    NamedData nd = (NamedData) sheetData.styleSheet.get(format.fontIndex);
                    int formatType = sheetData.defaultCellFormats.getFormatType(nd.data);
                    if (FormatEngine.isIntegerType(formatType) || FormatEngine.isExponentType(formatType)) {
                        property = true;
                    }
                }

                if (property) {
                    key = docContext.getFormattedText((byRows ? i : column), (byRows ? column : i));
                } else {
                    key = cellValue((byRows ? i : column), (byRows ? column : i));
                }
            }

            // Each index is stored in rows and in the first slot of its key array, so after
            // sorting, keys.get(k)[0] tells which original row or column belongs at rows.get(k).
            rows.add(new Integer(i));
            keys.add(new Object[] {new Integer(i), key, new Short(type)});
        }
    }

    /**
     * Sorts keys[p..r] in place with a quicksort that partitions around the last element, recurses
     * into the left part and loops on the right part. The order is not stable: equal keys
     * alternate between the two sides of the pivot, with x toggling on each tie. Kind 4 keys go
     * after keys of any other nonzero kind in either direction, since that rule is applied outside
     * the descending flip.
     */
    private void quickSort(ArrayList<Object[]> __keys, int p, int r, boolean byRows, boolean ascending) {
        int i,
        j,
        x;

        while (r > p) {
            i = p - 1;
            x = 0; // alternates on equal keys

            for (int j1 = p; j1 < r; j1++) {
                short key1Type = ((Short) __keys.get(j1)[2]).shortValue();
                short key2Type = ((Short) __keys.get(r)[2]).shortValue();

                int comp;
                compared = true;
                // When either cell is blank, the kind rules are skipped and the values decide,
                // which puts the null key last through typeRank.
                if ((key1Type == 0) || (key2Type == 0)) {
                    compared = false;
                    comp = 0;
                } else if ((key1Type == 4)) {
                    if (key2Type != 4) {
                        comp = 1;
                    } else {
                        comp = 0;
                    }

                } else if ((key2Type == 4)) {
                    comp = -1;
                } else {
                    compared = false;
                    comp = 0;
                }

                if (!compared) {
                    Object key1 = __keys.get(j1)[1];
                    Object key2 = __keys.get(r)[1];
                    // Ranks order the types first: ascending gives numbers, then text, then other
                    // values, then blanks; descending gives other values, text, numbers, then
                    // blanks. Only equal ranks reach a value comparison.
                    comp = typeRank(key1, ascending) - typeRank(key2, ascending);

                    if (comp == 0 && key1 != null && key2 != null) {
                        if (customOrder == null) {
                            comp = compareValues(key1, key2);

                        } else {
                            // Numbers are matched against the custom list as trimmed text, such as
                            // 10.0 as "10", and text is matched uppercased.
                            String str1 = (key1 instanceof Double ? trimNumber((Double) key1) : key1.toString().toUpperCase());
                            String str2 = (key2 instanceof Double ? trimNumber((Double) key2) : key2.toString().toUpperCase());
                            int index1 = customIndex(str1);
                            int index2 = customIndex(str2);
                            // Listed keys come before unlisted ones, and two listed keys follow
                            // list order; if neither is listed, the ordinary comparison decides.
                            // Example: the list {"LOW","MID","HIGH"} puts "high" (index 2) after
                            // "mid" (index 1) but before "apple", which is unlisted.
                            if (index1 == -1) {
                                comp = (index2 == -1 ? compareValues(key1, key2) : 1);
                            } else {
                                comp = (index2 == -1 ? (-1) : (index1 - index2));
                            }
                        }
                        // The flip also reverses the custom order, but not the rank difference, so
                        // blanks stay last when descending.
                        if (!ascending) {
                            comp = -comp;
                        }
                    }

                }

                if (comp < 0) {
                    i++;
                    swap(__keys, i, j1); // exchange a[i] with a[j]:
                } else if (comp == 0) {
                    if (x != 0)
                        swap(__keys, ++i, j1); // exchange:
                    x = 1 - x;
                }
            }
            // Places the pivot between the smaller keys and the rest; its final index is i.
            i++;
            swap(__keys, i, r); // exchange a[i] with a[r]:
            quickSort(__keys, p, i - 1, byRows, ascending);

            // The right part is handled by the next loop iteration rather than by a recursive
            // call.
            p = i + 1;
        }
    }

    /**
     * Writes the sorted values back: the k-th visible row or column in rows receives the values
     * that the k-th sorted key's original row or column held, across just the columns or rows of
     * range.
     */
    private void applyOrder(CellRange range, ArrayList<Integer> rows, ArrayList<Object[]> keys, boolean byRows)
            throws CloneNotSupportedException {
        // Use the dimension of just the selected range, not the whole row or column.

        int size = (byRows ? keys.size() : range.getRowCount());
        int size1 = (byRows ? range.getColCount() : keys.size());

        CellValue[][] cells = new CellValue[size][size1];
        int col,
        row;
        int start;
        int end;

        if (byRows) {
            start = range.firstCol;
        } else {
            start = range.firstRow;
        }
        if (byRows) {
            end = range.lastCol;
        } else {
            end = range.lastRow;
        }

        // sorted rows' values to 2D array
        for (int i = 0; i < rows.size(); i++) {
            Integer r = (Integer) keys.get(i)[0];
            int ir = r.intValue();

            for (int j = start; j <= end; j++) {
                col = (byRows ? j : ir);
                row = (byRows ? ir : j);

                CellValue aCell = docContext.getCell(row, col);
                if ((aCell != null) && (!aCell.isEmpty()))
                    aCell = (CellValue) aCell.clone();
                // The array is indexed by row, then column, within the sorted block: when sorting
                // rows the sorted position is the row and the offset in range is the column, and
                // when sorting columns the two swap.
                cells[(byRows ? i : j - start)][(byRows ? j - start : i)] = aCell;
            }
        }

        // 2D array's elements to sheet
        int i = 0;
        int j = 0;
        Iterator<Integer> iterator = rows.iterator();
        while (iterator.hasNext()) {
            int r = iterator.next().intValue();
            for (int c = start; c <= end; c++) {
                row = (byRows ? r : c);
                col = (byRows ? c : r);
                docContext.setCell(row, col, cells[i][j]);
                if (byRows) {
                    j++;
                } else {
                    i++;
                }
            }
            if (byRows) {
                i++;
                j = 0;
            } else {
                j++;
                i = 0;
            }
        }
    }

    private static void swap(ArrayList<Object[]> keys, int i, int j) {
        Object buff[] = keys.get(i);
        keys.set(i, keys.get(j));
        keys.set(j, buff);
    }

    /**
     * Moves the drawings anchored in the range along with their sorted rows or columns.
     */
    private void moveCellFormats(CellRange range) {

        // Each drawing found at a cell of range whose row or column has a rowMap entry is re-added
        // as a clone anchored to a one-cell range at the mapped position; cells outside the
        // current span keep their drawings. All moves are collected before any is applied, so a
        // drawing moved into a cell not yet scanned is not found and moved a second time.
        DrawingList drawingList = docContext.drawingList;
        ArrayList<FormatMove> arrayList = new ArrayList<FormatMove>();

        int oldRow;
        int oldCol;
        int newRow;
        int newCol;
        int index;
        // creating a vector of cells to change position
        for (oldRow = range.firstRow; oldRow <= range.lastRow; oldRow++) {
            for (oldCol = range.firstCol; oldCol <= range.lastCol; oldCol++) {
                Drawing curDrawing = drawingList.findAt(oldRow, oldCol);

                if (curDrawing != null) {
                    if (byRows) {
                        index = oldRow-baseIndex;
                        // Example: on a pass over rows 10 to 12, baseIndex is 10, so row 15 gives
                        // index 5, past rowMap's length of 3, and keeps its row.
                        newRow = (index >= 0 && index < rowMap.length ? rowMap[index] : oldRow);
                        newCol = oldCol;
                    } else {
                        index = oldCol-baseIndex;
                        newRow = oldRow;
                        newCol = (index >= 0 && index < rowMap.length ? rowMap[index] : oldCol);
                    }

                    if ((oldRow != newRow) || (oldCol != newCol)) {

                        arrayList.add(new FormatMove(this, curDrawing, newRow, newCol));
                    }
                }
            }
        }

        FormatMove move;

        // change position of the cells from the vector
        Drawing move1;
        for (int i = 0; i < arrayList.size(); i++) {
            move = arrayList.get(i);
            move1 = move.drawing;
            newRow = move.newRow;
            newCol = move.newCol;

            Drawing temp;
            drawingList.remove(move1);
            temp = (Drawing) move1.clone();
            temp.cell = new CellRange(newRow, newCol, newRow, newCol);
            drawingList.add(temp);
        }
    }

    // -----------------------------------------------------------------------

    /**
     * Return the cell value that represents all data in cell at [x, y]: a String for text cells,
     * otherwise a Double.
     */
    private Object cellValue(int x, int y) {
        // Every cell that is not a text cell yields a Double here, so collectKeys and findGroups
        // see only text or numbers from this path.
        if (docContext.isTextCell(x, y)) {
            return docContext.getCell(x, y).getText(sheetData);
        } else {
            return new Double(docContext.getNumericValue(x, y));
        }
    }

    /**
     * Moves the comments in the range, together with their shapes, along with their sorted rows or columns.
     */
    private void moveCells(CellRange range) {
        // Comments move in two phases: every comment to be moved is removed inside the loop, and
        // the new ones are added only after it, so no new comment is added while another comment
        // still to be moved occupies its cell. Each new comment keeps the author, text and shape,
        // and the shape's anchor is shifted by the same row and column offset.
        CommentManager cm = docContext.getSheetHelper();
        ArrayList<CellMove> arrayList = new ArrayList<CellMove>();

        int i;
        int oldRow;
        int oldCol;
        int newRow;
        int newCol;
        int index;

        // creating a vector of cells to change position
        for (oldRow = range.firstRow; oldRow <= range.lastRow; oldRow++) {
            for (oldCol = range.firstCol; oldCol <= range.lastCol; oldCol++) {
                Comment comm = cm.getComment(oldRow, oldCol);

                if (comm != null) {
                    if (byRows) {
                        index = oldRow - baseIndex;
                        // Same mapping as for drawings: rows or columns outside the current span
                        // fall outside rowMap and keep their comments in place.
                        newRow = (index >= 0 && index < rowMap.length ? rowMap[index] : oldRow);
                        newCol = oldCol;
                    } else {
                        index = oldCol - baseIndex;
                        newRow = oldRow;
                        newCol = (index >= 0 && index < rowMap.length ? rowMap[index] : oldCol);
                    }

                    if ((oldRow != newRow) || (oldCol != newCol)) {
                        arrayList.add(new CellMove(this, comm, newRow, newCol));
                    }
                }
            }
        }

        CellMove move;
        Comment comment;

        // change position of the cells from the vector
        List list = new ArrayList(arrayList.size());
        for (i = 0; i < arrayList.size(); i++) {
            move = arrayList.get(i);
            comment = move.comment;
            if ((move.comment.row != move.newRow) || (move.comment.col != move.newCol)) {
                cm.removeComment(move.comment);
                newRow = move.newRow;
                newCol = move.newCol;

                Comment temp = new Comment(comment.author, newRow, newCol, comment.text, comment.shape);

                // set the new position on the comment explicitly
                temp.row = newRow;
                temp.col = (short) newCol;
                list.add(temp);

                // Example: a comment moving from row 4 to row 7 has an offset of 3, so a shape
                // anchored on rows 3 to 5 is re-anchored on rows 6 to 8; the offsets within the
                // first and last cells are kept.
                IShape shape = comment.shape;
                CellAnchor anchor = ((ShapeBounds) shape.getBounds()).anchor;
                // Create a CellRange based on the anchor
                CellRange bounds = new CellRange(anchor.firstRow, anchor.firstCol, anchor.lastRow, anchor.lastCol);

                // Compute the offset
                int rowOffset = newRow - comment.row;
                int colOffset = newCol - comment.col;

                // Calculate a new range for the bounds
                int firstRow = bounds.firstRow + rowOffset;
                int firstCol = bounds.firstCol + colOffset;
                // The size is taken before setRange, so the shifted bounds keep the same number of
                // rows and columns.
                int rowLength = bounds.getRowCount();
                int colLength = bounds.getColCount();
                bounds.setRange(
                        // firstRow
                        !bounds.isFirstRowRel(), firstRow,
                        // firstCol
                        !bounds.isLastRowRel(), firstCol,
                        // lastRow
                        !bounds.isFirstColRel(), firstRow + rowLength - 1,
                        // lastCol
                        !bounds.isLastColRel(), firstCol + colLength - 1);
                // Create a new anchor with the modified bounds
                CellAnchor newAnchor = new CellAnchor(bounds.firstRow, anchor.firstRowOffset, bounds.firstCol, anchor.firstColOffset, bounds.lastRow,
                        anchor.lastRowOffset, bounds.lastCol, anchor.lastColOffset);
                shape.setBounds(new ShapeBounds(newAnchor));
            }

        }
        Iterator listIter = list.iterator();
        while (listIter.hasNext()) {
            Comment listComment = (Comment) listIter.next();
            cm.addComment(listComment);
        }
    }

    // -----------------------------------------------------------------------

    private Vector<Point> findGroups(int r1, int r2, int key) {
        // Returns the runs of at least two consecutive equal values in the key column or key row
        // between r1 and r2, each as a Point of first and last index. The scan stops at the first
        // blank key cell, so rows after a blank are not grouped. It does not skip hidden rows or
        // columns, and it compares cellValue results rather than formatted text.
        Vector<Point> groups = new Vector<Point>();
        int start = -1;
        boolean grouped = false;
        // A fresh Object equals nothing the scan reads, so the first cell always starts a new run.
        Object prev = new Object();
        int i;

        if (byRows) {
            for (i = r1; i <= r2; i++) {
                // never sort too far on blanks
                if (docContext.getCellKind(i, key) == 0) {
                    if (grouped) {
                        groups.addElement(new Point(start, i - 1));
                    }
                    return groups;
                }

                Object curr = cellValue(i, key);
                // Example: values A, A, B, C, C in rows 1 to 5 give the group (1, 2), closed when
                // B differs, and (4, 5), closed at the last row because it still matches.
                if (!prev.equals(curr)) {
                    if (grouped) {
                        groups.addElement(new Point(start, i - 1));
                    }
                    start = i;
                    grouped = false;
                } else {
                    // A run still open at r2 is closed here, since no later differing value will
                    // close it.
                    if (i == r2) {
                        groups.addElement(new Point(start, i));
                    }
                    grouped = true;
                }
                prev = curr;
            }
        } else {
            for (i = r1; i <= r2; i++) {
                // never sort too far on blanks
                if (docContext.getCellKind(key, i) == 0) {
                    if (grouped) {
                        groups.addElement(new Point(start, i - 1));
                    }
                    return groups;
                }

                Object curr = cellValue(key, i);
                if (!prev.equals(curr)) {
                    if (grouped) {
                        groups.addElement(new Point(start, i - 1));
                    }
                    start = i;
                    grouped = false;
                } else {
                    if (i == r2) {
                        groups.addElement(new Point(start, i));
                    }
                    grouped = true;
                }
                prev = curr;
            }
        }

        return groups;
    }

    // -----------------------------------------------------------------------

    /**
     * Returns the rank of a key's type for the given order; blank keys always rank last.
     */
    private static byte typeRank(Object key, boolean ascending) {
        // An empty string ranks with null as blank. Example for ascending: 5.0 ranks 0, "x" ranks
        // 1 and a Boolean ranks 2.
        if (ascending) {
            return key == null
                   ? (byte) 3
                   : key.equals("")
                     ? (byte) 3
                     : key instanceof Double
                       ? (byte) 0
                       : key instanceof String ? (byte) 1 : (byte) 2;
        }
        return key == null
               ? (byte) 3
               : key.equals("")
                 ? (byte) 3
                 : key instanceof Double
                   ? (byte) 2
                   : key instanceof String ? (byte) 1 : (byte) 0;
    }

    /**
     * Compare two keys, at least one of which is not blank.
     */
    private int compareValues(Object key1, Object key2) {
        // Booleans go after all other values, and true goes after false; two numbers compare
        // numerically; a number goes after text. Two single-character strings that are both in
        // symbolChars are ordered by their position there, so "#" against "$" gives 3 - 4 = -1;
        // everything else goes to the collator.
        int comp = 0;
        if (key1 == null && key2 == null) {
            return 0;
        }
        if ((key1 instanceof Boolean)) {
            if ((key2 instanceof Boolean)) {
                boolean k1 = ((Boolean) key1).booleanValue();
                boolean k2 = ((Boolean) key2).booleanValue();
                if (k1 && !k2) {
                    return 1;
                }
                if (k1 == k2) {
                    return 0;
                }
                return -1;

            }
            return 1;
        }
        if ((!(key1 instanceof Boolean))) {
            if ((key2 instanceof Boolean)) {
                return -1;
            }
            if ((key1 instanceof Double) && (key2 instanceof Double)) {
                double dbl = ((Double) key1).doubleValue() - ((Double) key2).doubleValue();

                if (dbl < 0.0) {
                    return -1;
                }
                if (dbl == 0.0) {
                    return 0;
                }
                return 1;
            } else {
                if ((key1 instanceof Double) && (key2 instanceof String)) {
                    return 1;
                }
                if ((key1 instanceof String) && (key2 instanceof Double)) {
                    return -1;
                }
                String str1 = key1.toString().toUpperCase();
                String str2 = key2.toString().toUpperCase();
                int index1 = (str1.length() == 0 ? -1 : symbolIndex(str1.charAt(0)));
                int index2 = (str2.length() == 0 ? -1 : symbolIndex(str2.charAt(0)));
                // Only index1 is reset, which is enough because both indexes must be set for the
                // symbol rule to apply.
                if ((str1.length() != 1) || (str2.length() != 1)) {
                    index1 = -1;
                }
                if ((index1 != -1) && (index2 != -1)) {
                    return index1 - index2;
                }

                // compare text with the collator
                collator = CalcContext.getResources();
                // With case sensitivity, the collator ranks characters on the original keys; if
                // that gives 0, comparing their string forms, negated, decides instead.
                if (caseSensitive) {
                    collator.charRankEnabled = true;
                    if ((comp = collator.compare(key1, key2)) == 0) {
                        String key1Str = key1.toString();
                        String key2Str = key2.toString();
                        return -collator.compare(key1Str, key2Str);
                    }
                    return comp;
                }
                // Without case sensitivity, the uppercased strings are compared with character
                // ranking off.
                collator.charRankEnabled = false;
                return collator.compare(str1, str2);
            }
        }

        return 1;
    }

    /**
     * Linear search returning the character's position in symbolChars, or -1.
     */
    private static int symbolIndex(char ch) {
        for (int i = 0; i < RangeSorter.symbolChars.length; i++) {
            if (ch == RangeSorter.symbolChars[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first list position whose entry, uppercased when case-insensitive, equals str
     * exactly; str arrives uppercased or as trimmed number text from quickSort. Returns -1 when
     * there is no list or no match.
     */
    private int customIndex(String str) {
        if (customOrder == null) {
            return -1;
        }
        for (int i = 0; i < customOrder.length; i++) {
            String c = customOrder[i];
            if (!caseSensitive) {
                c = c.toUpperCase();
            }
            if (c.equals(str)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Example: 10.0 gives "10.0", then "10.", then "10"; 2.5 stays "2.5"; 100.0 gives "100",
     * because the loop stops at the dot and keeps the zeros before it.
     */
    private static String trimNumber(Double d) {
        String str = d.toString(); // drop trailing zeros and the dot (like 10.0 => 10)
        if (str.indexOf('.') == -1) {
            return str;
        }
        StringBuffer strbuff = new StringBuffer(str);
        boolean finished = false;
        while (!finished) {
            char ch = strbuff.charAt(strbuff.length() - 1);
            if (ch == '0') {
                strbuff.setLength(strbuff.length() - 1);
                // x.00 => x.0 => x. => x
            } else if (ch == '.') {
                strbuff.setLength(strbuff.length() - 1);
                finished = true;
            } else {
                finished = true;
            }
        }

        return strbuff.toString();
    }

    /**
     * One cell of the sorted range: the style it had before the sort, which is put back at the
     * same cell afterwards, so that formats stay in place while the values move.
     */
    private static final class CellSlot {
        /**
         * The owning sorter supplies the sheet whose style index is read in setPosition and
         * written in applyPosition.
         */
        private final RangeSorter sorter;
        private short styleIndex;

        CellSlot(RangeSorter sorter) {
            this.sorter = sorter;
        }

        void setPosition(int row, int col) {
            styleIndex = sorter.docContext.getStyleIndex(row, col);
        }

        void applyPosition(int row, int col) {
            sorter.docContext.setCellStyle(row, col, styleIndex, false);
        }
    }

    /** A drawing to be anchored at another cell after the sort. */
    private static final class FormatMove {
        final Drawing drawing;
        /**
         * Target cell; the coordinate across the sort direction is the same as the drawing's old
         * one.
         */
        final int newRow;
        final int newCol;

        FormatMove(RangeSorter sorter, Drawing drawing, int newRow, int newCol) {
            this.drawing = drawing;
            this.newRow = newRow;
            this.newCol = newCol;
        }
    }

    /** A comment to be moved to another cell after the sort. */
    private static final class CellMove {
        final Comment comment;
        /**
         * Target cell; the coordinate across the sort direction is the same as the comment's old
         * one.
         */
        final int newRow;
        final int newCol;

        CellMove(RangeSorter sorter, Comment comment, int newRow, int newCol) {
            this.comment = comment;
            this.newRow = newRow;
            this.newCol = newCol;
        }
    }
}
