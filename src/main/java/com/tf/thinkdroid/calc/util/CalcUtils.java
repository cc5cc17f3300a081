package com.tf.thinkdroid.calc.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.tf.awt.Rectangle;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.spreadsheet.doc.CellFormatRun;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.format.CellFormat;

import java.util.ArrayList;

/**
 * Small helpers of the spreadsheet viewer: sheet extents, progress dialogs, text lines.
 */
public final class CalcUtils {

    private CalcUtils() {
    }

    /** @return the last row that holds content (0 for an empty sheet) */
    public static int getMaxExtentS(CVSheet sheet) {
        return Math.max(0, sheet.getLastRowWithContent());
    }

    /** @return the last column that holds content in any row (0 for an empty sheet) */
    public static int getMaxExtentC(CVSheet sheet) {
        return getMaxBoundEdge(sheet, getMaxExtentS(sheet));
    }

    /** @return the last column that holds a cell (value or format) in rows 0..lastRow */
    public static int getMaxBoundEdge(CVSheet sheet, int lastRow) {
        int edge = 0;
        for (int row = 0; row <= lastRow; row++) {
            CellFormatRun run = sheet.getCell(row);
            if (run != null && run.getLastIndex() > edge) {
                edge = run.getLastIndex();
            }
        }
        return edge;
    }

    /** @return the sheet's default row height */
    public static int getDefaultRowHeight(CVSheet sheet) {
        return sheet.getDefaultRowHeight();
    }

    /** @return whether the cell's text wraps inside the cell */
    public static boolean hasBorder(CellValue cell, CellFormat format) {
        return format != null && format.isWrapText();
    }

    /**
     * Places a width x height box (pixels at zoom 1) beside the cell box (pixels at zoom 1 on the shown
     * sheet, e.g. CVWorkbook.getCellPosition): to the right of the cell at the cell's top.
     * @return the box as cell-anchored bounds of the shown sheet
     */
    public static com.tf.drawing.ShapeBounds getVisibleCellBounds(BookView view, Rectangle cell, int width, int height) {
        CVSheet sheet = view.sheet;
        int x = cell.x + cell.width;
        int y = Math.max(0, cell.y);
        int[] first = new int[2];
        int[] last = new int[2];
        int[] firstCol = new int[2];
        int[] lastCol = new int[2];
        ShapeBounds.locateRow(sheet, 1f, 0, y, first);
        ShapeBounds.locateRow(sheet, 1f, 0, y + height, last);
        ShapeBounds.locateColumn(sheet, 1f, 0, x, firstCol);
        ShapeBounds.locateColumn(sheet, 1f, 0, x + width, lastCol);
        return new ShapeBounds(new CellAnchor(first[0], first[1], firstCol[0], firstCol[1],
                last[0], last[1], lastCol[0], lastCol[1]));
    }

    /** an indeterminate, non-cancelable progress dialog with the message (or none) */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        if (message != null) {
            dialog.setMessage(message);
        }
        return dialog;
    }

    /** splits the text at each separator; the parts don't hold the separator */
    public static ArrayList<String> splitLines(String text, char separator) {
        ArrayList<String> lines = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == separator) {
                lines.add(text.substring(start, i));
                start = i + 1;
            }
        }
        lines.add(text.substring(start));
        return lines;
    }
}
