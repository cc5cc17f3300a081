/*
 * Reads one cell for SUBTOTAL's range walk as a double, or throws to exclude it. The captured
 * workbook is used to scan a formula cell's raw tokens. The two flags choose between three
 * outcomes for an error cell: raise its code, skip it, or count it as 0.
 * ReferenceResolver.toRangeArg builds one reader per call and catches SkipException for each cell.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.PackedCell;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaTokenScanner;
import com.tf.spreadsheet.doc.formula.NumericValueReader;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.func.FunctionException;

final class ReferenceResolver$SubtotalCellReader extends NumericValueReader {
   final ReferenceResolver this$0;
   final Workbook val$cc;
   final boolean val$errorsCount;
   final boolean val$skipErrors;

   ReferenceResolver$SubtotalCellReader(ReferenceResolver resolver, Workbook cc, boolean errorsCount, boolean skipErrors) {
      this.this$0 = resolver;
      this.val$cc = cc;
      this.val$errorsCount = errorsCount;
      this.val$skipErrors = skipErrors;
   }

   /**
    * Error cells raise their error where errors count. A number or error cell whose formula is a
    * SUBTOTAL is skipped via SkipException; an error cell that does not count is skipped or read
    * as 0. Other cells give their number.
    */
   public final double readNumber(Object value) {
      CellValue cell = (CellValue)value;
      // This test comes first, so when errors count an error cell raises its code even if its
      // formula would otherwise be skipped.
      if(cell.isError() && this.val$errorsCount) {
         throw new FunctionException(ErrorValue.toCode(cell.getErrorCode()));
      } else if(cell.isNumber() || cell.isError()) {
         // The raw token bytes of the packed cell are scanned; a cell without a formula never
         // reaches this scan.
         if(cell.isFormula() && FormulaTokenScanner.isDefinedNameFormula(this.val$cc, ((PackedCell)cell).getRawData())) {
            throw SkipException.INSTANCE;
         } else if(!this.val$errorsCount && cell.isError()) {
            if(this.val$skipErrors) {
               throw SkipException.INSTANCE;
            } else {
               return 0.0D;
            }
         } else {
            return cell.getNumber();
         }
      } else {
         return cell.getNumber();
      }
   }
}
