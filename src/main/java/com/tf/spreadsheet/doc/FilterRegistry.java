/*
 * Finds the workbooks that external references point to and copies their cell values into local
 * caches. Link paths are matched against the file paths of books open in the current CalcContext.
 * loadFilter tries an open book first, then loads from disk, and remembers paths whose load threw
 * so they are not tried again. buildItem then copies the values of a referenced range into a
 * per-sheet cache held by the ExternalBook. The array itself holds ExternalBook entries, one of
 * which is the linked entry for this workbook.
 */
package com.tf.spreadsheet.doc;

import com.tf.common.framework.context.DocumentContext;
import com.tf.spreadsheet.doc.util.ExpandableArray;
import com.tf.spreadsheet.filter.BookLoader;
import java.util.ArrayList;
import java.util.List;

public final class FilterRegistry
extends ExpandableArray {
    /**
     * Index of the linked entry for this workbook. It stays -1 until getIndex first runs.
     */
    private int cachedIndex;
    Workbook book;
    /**
     * Link paths whose load failed. loadFilter returns null at once for these.
     */
    private transient ArrayList<String> failedNames;

    public FilterRegistry(Workbook workbook) {
        this.book = workbook;
        this.cachedIndex = -1;
        this.failedNames = new ArrayList<String>();
    }

    /**
     * The first call finds or appends a linked ExternalBook and caches its index. Later calls
     * reuse that index.
     */
    public final int getIndex() {
        if (this.cachedIndex == -1) {
            ExternalBook externalBook = new ExternalBook(this.book);
            externalBook.linked = true;
            this.cachedIndex = this.indexOrAdd(externalBook);
        }
        return this.cachedIndex;
    }

    /**
     * Takes the first open path that matches and returns the target book whose file path equals
     * it. If that match has no such target, the result is null without trying later paths.
     */
    public static Workbook findFilter(String path) {
        List<String> list = FilterRegistry.listFilterNames();
        int targetIndex = 0;
        for (int i = 0; i < list.size(); ++i) {
            String openPath = list.get(i);
            if (FilterRegistry.matchesPath(openPath, path)) {
                CalcContext calcContext = CalcContext.peekInstance();
                // targetIndex is never reset, but the loop returns on the first outer match, so it
                // runs once.
                while (targetIndex < calcContext.getTargetCount()) {
                    CalcTarget calcTarget = calcContext.getTarget(targetIndex);
                    if (DocumentContext.get(calcTarget.getContext().getBook()).getFilePath().equals(openPath)) {
                        return calcTarget.getContext().getBook();
                    }
                    ++targetIndex;
                }
                return null;
            }
        }
        return null;
    }

    /**
     * One file path per calc target, in target order.
     */
    private static List<String> listFilterNames() {
        ArrayList<String> arrayList = new ArrayList<String>(3);
        CalcContext calcContext = CalcContext.peekInstance();
        int targetIndex = 0;
        while (targetIndex < calcContext.getTargetCount()) {
            arrayList.add(DocumentContext.get(calcContext.getTarget(targetIndex).getContext().getBook()).getFilePath());
            ++targetIndex;
        }
        return arrayList;
    }

    public static boolean matchesPath(String candidate, String reference) {
        if (candidate != null) {
            // 46 is '.': a candidate with no dot is taken as relative and gets the context label
            // and a backslash in front of it.
            if (candidate.indexOf(46) == -1) {
                candidate = CalcContext.peekInstance().getLabel() + "\\" + candidate;
            }
            // 92 is '\'. A reference that starts with a backslash, contains ":\", or has no
            // backslash at all is allowed the bracket form below. Any other reference must match
            // as a suffix.
            if (reference.charAt(0) == '\\' || reference.indexOf(":\\") >= 0 || reference.indexOf(92) == -1) {
                if (candidate.endsWith(reference)) {
                    return true;
                }
                // 91 and 93 are '[' and ']'. The reference is unbracketed and compared whole:
                // "C:\dir\[Book.xls]" becomes "C:\dir\Book.xls", and that must equal the
                // candidate.
                if (reference.indexOf(91) != -1 && candidate.equals(reference.substring(0, reference.indexOf(91)) + reference.substring(reference.indexOf(91) + 1, reference.indexOf(93)))) {
                    return true;
                }
            } else if (candidate.endsWith(reference)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when no open book matches. It returns "" when the matching path has no
     * backslash, and the full path otherwise.
     */
    public static String filterNameFor(String path) {
        List<String> list = FilterRegistry.listFilterNames();
        int index = 0;
        while (index < list.size()) {
            String openPath = list.get(index);
            if (FilterRegistry.matchesPath(openPath, path)) {
                if (openPath.indexOf(92) == -1) {
                    return "";
                }
                return openPath;
            }
            ++index;
        }
        return null;
    }

    /**
     * The link path for supBookIndex is the key both for the failure list and for matching open
     * books.
     */
    public final Workbook loadFilter(ExternalBook externalBook, int supBookIndex, boolean openOnly) {
        String linkPath = this.book.getFormulaOperators().getLinkPath(supBookIndex);
        if (this.failedNames.size() > 0 && this.failedNames.indexOf(linkPath) >= 0) {
            return null;
        }
        Workbook workbook = FilterRegistry.findFilter(linkPath);
        // openOnly forbids loading from disk; then only books already open are used.
        if (workbook == null && !openOnly) {
            try {
                workbook = BookLoader.loadBook(this.book.getDocumentInfo(), externalBook);
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
                this.failedNames.add(linkPath);
            }
        }
        return workbook;
    }

    public static String identity(String string) {
        return string;
    }

    /**
     * Returns null for sheet -1. A linked book returns the sheet directly. Otherwise it fills or
     * refreshes a cache sheet with the range's values, taken from the source workbook.
     */
    public final SpreadsheetSheet buildItem(ExternalBook externalBook, Workbook workbook, int sheetIndex, CellRange cellRange) {
        if (sheetIndex == -1) {
            return null;
        }
        SpreadsheetSheet spreadsheetSheet = externalBook.getItem(sheetIndex, workbook);
        if (externalBook.linked) {
            return spreadsheetSheet;
        }
        // With no source workbook, or a sheet index past its last sheet, the cached sheet
        // (possibly null) is returned unchanged.
        if (workbook == null) return spreadsheetSheet;
        if (sheetIndex >= workbook.getSheetCount()) {
            return spreadsheetSheet;
        }
        // The cache sheet belongs to this workbook, so later calls for the same index reuse and
        // overwrite it.
        if (spreadsheetSheet == null) {
            spreadsheetSheet = new SpreadsheetSheet(this.book, sheetIndex);
            externalBook.putItem(sheetIndex, spreadsheetSheet);
        }
        CellRangeIterator cellRangeIterator = workbook.getSheet(sheetIndex).createIterator((byte)126, cellRange.firstRow, cellRange.firstCol, cellRange.lastRow, cellRange.lastCol);
        while (cellRangeIterator.advance()) {
            CellValue cellValue = cellRangeIterator.cursor.currentCell();
            int row = cellRangeIterator.getPosition();
            short col = cellRangeIterator.getColumn();
            if (cellValue.isNumber()) {
                spreadsheetSheet.setNumber(row, col, cellValue.getNumber(), (short)0);
                continue;
            }
            if (cellValue.isBoolean()) {
                spreadsheetSheet.setBoolean(row, col, cellValue.getBoolean(), (short)0);
                continue;
            }
            // Text is added to this workbook's string table, so the stored index is valid here and
            // not in the source book.
            if (cellValue.isText()) {
                String text = cellValue.getText(workbook);
                spreadsheetSheet.setStringIndex(row, col, this.book.addStringIndex(text), (short)0);
                continue;
            }
            if (!cellValue.isError()) continue;
            spreadsheetSheet.setError(row, col, cellValue.getErrorCode(), (short)0);
        }
        return spreadsheetSheet;
    }
}
