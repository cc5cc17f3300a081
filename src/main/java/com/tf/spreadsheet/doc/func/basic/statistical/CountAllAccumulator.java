package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.spreadsheet.doc.ValueElement;
import com.tf.spreadsheet.doc.func.ValueAccumulator;

/**
 * Counts every element passed to it, whatever its type.
 */
final class CountAllAccumulator implements ValueAccumulator {

   int count;

   public CountAllAccumulator() {
      count = 0;
   }

   public final byte getKind() {
      return 4;
   }

   public final void accumulate(boolean isProvider, ValueElement value) {
      count++;
   }
}
