/*
 * Walks the cells of one range, on one sheet or across a sheet span, possibly in a linked external
 * book, and hands each cell to a FunctionResult. The result chooses the iterator kind through
 * getKind and receives every cell through accumulate, along with whether only one sheet is read.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.FilterRegistry;
import com.tf.spreadsheet.doc.ExternNameTable;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.CellRangeIterator;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ReferenceToken;

public final class RangeEvaluator
{
    public
    static
    void evaluateRange( Workbook wb,
                        int linkIdx,
                        CellRange range,
                        FunctionResult result )
      throws FunctionException
    {
        // A ReferenceToken range is refused with error code 3.
        if ( range instanceof ReferenceToken ) {
            throw new FunctionException( (byte) 3 );
        }

        // determine first and last sheet to read
        Workbook externalWb = wb;
        FilterRegistry refSystem = wb.refSystem;
        ExternNameTable evaluator = wb.evaluator;
        int firstSheet, lastSheet;
        ExternalBook supbook;
        if ( range instanceof SheetCellRange )
        {
            final short xref = ( (SheetCellRange) range ).getSheetIndex();
            final ExternSheetEntry sheetEntry =
              wb.evaluator.getExternSheet( xref );
            supbook = (ExternalBook) refSystem.get( sheetEntry.supBookIndex );
            firstSheet = sheetEntry.firstSheet;
            lastSheet = sheetEntry.lastSheet;

            // For a linked sheet index, the external book is loaded only when the document's
            // "Integer loadSupbook" value is above 0, and the last loadFilter argument is true
            // only when that value is 1; otherwise externalWb becomes null.
            if ( evaluator.isLinked( xref ) ) {
                final int linkDocumentNumber =
                  wb.getDocumentInfo().getInt( "Integer loadSupbook", 0 );
                externalWb = linkDocumentNumber > 0 ?
                        refSystem.loadFilter(
                            supbook,
                            sheetEntry.supBookIndex, linkDocumentNumber <= 1 ) : null;
            }

        } else {
            // An unqualified range reads sheet linkIdx of the book at refSystem.getIndex().
            supbook = (ExternalBook) refSystem.get( refSystem.getIndex() );
            firstSheet = linkIdx;
            lastSheet =linkIdx;
        }

        // Computed before the loop, because the loop advances firstSheet itself.
        final boolean singleLink = (firstSheet == lastSheet);
        for ( ; firstSheet <= lastSheet; firstSheet++ ) {
            final SpreadsheetSheet sheet =
              refSystem.buildItem( supbook, externalWb, firstSheet, range );
            // Sheets for which buildItem returns null are passed over without error.
            if ( sheet == null ) {
                continue;
            }

            final CellRangeIterator iter =
              sheet.createIterator( result.getKind(),
                                     range.firstRow, range.firstCol,
                                      range.lastRow, range.lastCol );
            while ( iter.advance() ) {
                result.accumulate( singleLink, iter.cursor.currentCell() );
            }
        }
    }


}
