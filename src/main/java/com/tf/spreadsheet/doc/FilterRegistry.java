package com.tf.spreadsheet.doc;

import com.tf.common.framework.context.DocumentContext;
import com.tf.spreadsheet.doc.util.ExpandableArray;
import com.tf.spreadsheet.filter.BookLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Table of external books, with lookups that map a reference path to a workbook open in the
 * current CalcContext.
 */
public final class FilterRegistry
extends ExpandableArray {
    /**
     * Index of the self-referencing linked entry, created on first use.
     */
    private int cachedIndex;
    Workbook book;
    private transient ArrayList<String> failedNames;

    public FilterRegistry(Workbook workbook) {
        this.book = workbook;
        this.cachedIndex = -1;
        this.failedNames = new ArrayList<String>();
    }

    public final int getIndex() {
        if (this.cachedIndex == -1) {
            ExternalBook externalBook = new ExternalBook(this.book);
            externalBook.linked = true;
            this.cachedIndex = this.indexOrAdd(externalBook);
        }
        return this.cachedIndex;
    }

    /**
     * Returns the open book whose file path is the first to match the given path, or null if none
     * does.
     */
    public static Workbook findFilter(String string) {
        List<String> list = FilterRegistry.listFilterNames();
        int n = 0;
        for (int i = 0; i < list.size(); ++i) {
            String string2 = list.get(i);
            if (FilterRegistry.matchesPath(string2, string)) {
                CalcContext calcContext = CalcContext.peekInstance();
                // n is never reset, but the loop returns on the first outer match, so it runs
                // once.
                while (n < calcContext.getTargetCount()) {
                    CalcTarget calcTarget = calcContext.getTarget(n);
                    if (DocumentContext.get(calcTarget.getContext().getBook()).getFilePath().equals(string2)) {
                        return calcTarget.getContext().getBook();
                    }
                    ++n;
                }
                return null;
            }
        }
        return null;
    }

    private static List<String> listFilterNames() {
        ArrayList<String> arrayList = new ArrayList<String>(3);
        CalcContext calcContext = CalcContext.peekInstance();
        int n = 0;
        while (n < calcContext.getTargetCount()) {
            arrayList.add(DocumentContext.get(calcContext.getTarget(n).getContext().getBook()).getFilePath());
            ++n;
        }
        return arrayList;
    }

    public static boolean matchesPath(String string, String string2) {
        if (string != null) {
            // A candidate path with no '.' gets the context label and a backslash prefixed before
            // matching.
            if (string.indexOf(46) == -1) {
                string = CalcContext.peekInstance().getLabel() + "\\" + string;
            }
            // The reference is treated as absolute (leading '\', drive ":\", or no '\' at all) and
            // must be a suffix of the candidate, or equal it once the brackets are removed:
            // "C:\a\[b.xls]" matches "C:\a\b.xls".
            if (string2.charAt(0) == '\\' || string2.indexOf(":\\") >= 0 || string2.indexOf(92) == -1) {
                if (string.endsWith(string2)) {
                    return true;
                }
                if (string2.indexOf(91) != -1 && string.equals(string2.substring(0, string2.indexOf(91)) + string2.substring(string2.indexOf(91) + 1, string2.indexOf(93)))) {
                    return true;
                }
            } else if (string.endsWith(string2)) {
                return true;
            }
        }
        return false;
    }

    public static String filterNameFor(String string) {
        List<String> list = FilterRegistry.listFilterNames();
        int n = 0;
        while (n < list.size()) {
            String string2 = list.get(n);
            if (FilterRegistry.matchesPath(string2, string)) {
                // A match with no backslash gives "", meaning the reference has no directory part.
                if (string2.indexOf(92) == -1) {
                    return "";
                }
                return string2;
            }
            ++n;
        }
        return null;
    }

    public final Workbook loadFilter(ExternalBook externalBook, int n, boolean bl) {
        String string = this.book.getFormulaOperators().getLinkPath(n);
        // Names that failed to load once are not tried again for the life of this registry.
        if (this.failedNames.size() > 0 && this.failedNames.indexOf(string) >= 0) {
            return null;
        }
        Workbook workbook = FilterRegistry.findFilter(string);
        // bl forbids loading from disk; then only books already open are used.
        if (workbook == null && !bl) {
            try {
                workbook = BookLoader.loadBook(this.book.getDocumentInfo(), externalBook);
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
                this.failedNames.add(string);
            }
        }
        return workbook;
    }

    public static String identity(String string) {
        return string;
    }

    public final SpreadsheetSheet buildItem(ExternalBook externalBook, Workbook workbook, int n, CellRange cellRange) {
        if (n == -1) {
            return null;
        }
        SpreadsheetSheet spreadsheetSheet = externalBook.getItem(n, workbook);
        if (externalBook.linked) {
            return spreadsheetSheet;
        }
        if (workbook == null) return spreadsheetSheet;
        // Sheet indexes beyond the source book return whatever is cached, without copying any
        // cells.
        if (n >= workbook.getSheetCount()) {
            return spreadsheetSheet;
        }
        if (spreadsheetSheet == null) {
            spreadsheetSheet = new SpreadsheetSheet(this.book, n);
            externalBook.putItem(n, spreadsheetSheet);
        }
        // 126 visits every non-empty cell; values are copied into the cached sheet, and formulas
        // keep only their result kind.
        CellRangeIterator cellRangeIterator = workbook.getSheet(n).createIterator((byte)126, cellRange.firstRow, cellRange.firstCol, cellRange.lastRow, cellRange.lastCol);
        while (cellRangeIterator.advance()) {
            CellValue cellValue = cellRangeIterator.cursor.currentCell();
            int n2 = cellRangeIterator.getPosition();
            short s = cellRangeIterator.getColumn();
            if (cellValue.isNumber()) {
                spreadsheetSheet.setNumber(n2, s, cellValue.getNumber(), (short)0);
                continue;
            }
            if (cellValue.isBoolean()) {
                spreadsheetSheet.setBoolean(n2, s, cellValue.getBoolean(), (short)0);
                continue;
            }
            if (cellValue.isText()) {
                String string = cellValue.getText(workbook);
                // Text is re-interned in this book's string table, since string indexes differ
                // between books.
                spreadsheetSheet.setStringIndex(n2, s, this.book.addStringIndex(string), (short)0);
                continue;
            }
            if (!cellValue.isError()) continue;
            spreadsheetSheet.setError(n2, s, cellValue.getErrorCode(), (short)0);
        }
        return spreadsheetSheet;
    }
}
