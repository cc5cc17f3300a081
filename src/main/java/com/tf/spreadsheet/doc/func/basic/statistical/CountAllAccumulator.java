/*
 * Tallies each accumulate call in count, ignoring both the provider flag and the value's type.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.func.FunctionResult;

final class CountAllAccumulator implements FunctionResult {

   int count;

   public CountAllAccumulator() {
      count = 0;
   }

   public final byte getKind() {
      return 4;
   }

   public final void accumulate(boolean isProvider, CellValue value) {
      // The value is never read, so error values count too.
      count++;
   }
}
