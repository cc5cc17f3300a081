package com.tf.thinkdroid.calc.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.tf.cvcalc.doc.CVSheet;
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
