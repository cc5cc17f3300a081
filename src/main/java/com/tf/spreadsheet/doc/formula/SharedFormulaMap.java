/*
 * Loads and caches the workbooks behind external sheet references, keyed by supBookIndex. An index
 * i is first checked against workbook.evaluator, and its ExternSheetEntry names the external book
 * in refSystem; only unlinked books are loaded, through loadFilter. applyToRange also builds items
 * for each sheet in the entry's sheet span, getBook reads the cache and clear empties it.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.FilterRegistry;
import com.tf.spreadsheet.doc.Workbook;
import java.util.HashMap;
import java.util.Map;

public class SharedFormulaMap {
    protected Workbook workbook;
    /**
     * A null load result is stored as null, and get cannot tell that apart from a missing key, so
     * later calls load the book again.
     */
    protected Map<Integer, Workbook> books;

    public SharedFormulaMap(Workbook workbook) {
        this.workbook = workbook;
        this.books = new HashMap<>();
    }

    public final void applyToRange(int i, CellRange cellRange) {
        if (this.workbook.evaluator.contains(i)) {
            ExternSheetEntry externSheetEntry = (ExternSheetEntry) this.workbook.evaluator.get(i);
            ExternalBook externalBook = (ExternalBook) this.workbook.refSystem.get(externSheetEntry.supBookIndex);
            if (externalBook.isUnlinked()) {
                Workbook workbook = this.books.get(externSheetEntry.supBookIndex);
                if (workbook == null) {
                    workbook = this.workbook.refSystem.loadFilter(externalBook, externSheetEntry.supBookIndex, false);
                    this.books.put(externSheetEntry.supBookIndex, workbook);
                }
                FilterRegistry filterRegistry = this.workbook.refSystem;
                int sheet = externSheetEntry.firstSheet;
                int lastSheet = externSheetEntry.lastSheet;
                // The span is inclusive: firstSheet 2 and lastSheet 4 call buildItem for sheets 2,
                // 3 and 4.
                while (sheet <= lastSheet) {
                    filterRegistry.buildItem(externalBook, workbook, sheet, cellRange);
                    sheet++;
                }
            }
        }
    }

    /**
     * Does the same lookup and caching as applyToRange, without building items.
     */
    public final void ensureBook(int i) {
        if (this.workbook.evaluator.contains(i)) {
            ExternSheetEntry externSheetEntry = (ExternSheetEntry) this.workbook.evaluator.get(i);
            ExternalBook externalBook = (ExternalBook) this.workbook.refSystem.get(externSheetEntry.supBookIndex);
            if (externalBook.isUnlinked() && this.books.get(externSheetEntry.supBookIndex) == null) {
                Workbook book = this.workbook.refSystem.loadFilter(externalBook, externSheetEntry.supBookIndex, false);
                this.books.put(externSheetEntry.supBookIndex, book);
            }
        }
    }

    public final Workbook getBook(int i) {
        return this.books.get(i);
    }

    public final void clear() {
        this.books.clear();
    }
}
