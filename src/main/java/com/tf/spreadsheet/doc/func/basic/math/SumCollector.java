package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.CellVisitor;

/**
 * Adds the number of every visited cell. The first error cell stops the walk with that cell's
 * error code.
 */
final class SumCollector implements CellVisitor {
   double sum;

   private SumCollector() {
   }

   public final byte getType() {
      return 36;
   }

   public final void visit(boolean flag, Cell cell) {
      if(cell.isError()) {
         throw new FunctionException(ErrorValue.toErrorCode(cell.getErrorCode()));
      } else {
         this.sum += cell.getNumber();
      }
   }

   SumCollector(byte ignored) {
      this();
   }
}
