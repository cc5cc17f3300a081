/*
 * Adds up the numbers of the cells passed to accumulate in the package-visible sum, which starts
 * at zero.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.FunctionResult;

final class SumCollector implements FunctionResult {
   double sum;

   private SumCollector() {
   }

   public final byte getKind() {
      return 36;
   }

   public final void accumulate(boolean flag, CellValue cell) {
      // An error cell throws at once, so sum keeps only values added before it.
      if(cell.isError()) {
         throw new FunctionException(ErrorValue.toCode(cell.getErrorCode()));
      } else {
         this.sum += cell.getNumber();
      }
   }

   SumCollector(byte ignored) {
      this();
   }
}
