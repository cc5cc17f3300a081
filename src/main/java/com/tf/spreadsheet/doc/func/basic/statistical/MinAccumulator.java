/*
 * Keeps the smallest number seen in min, and an error value stops accumulation with a
 * FunctionException carrying its error code.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.FunctionResult;

final class MinAccumulator implements FunctionResult {

   double min;

   public MinAccumulator() {
      // Largest finite double, so any finite first number replaces it; it stays here if nothing is
      // accumulated.
      min = Double.MAX_VALUE;
   }

   public final byte getKind() {
      return 36;
   }

   /**
    * The provider flag is ignored, and an error value throws before min can change.
    */
   public final void accumulate(boolean isProvider, CellValue ve) {
      if (ve.isErrorValue()) throw new FunctionException(ErrorValue
            .toCode(ve.getError()));
      min = Math.min(min, ve.getNumber());
   }
}
