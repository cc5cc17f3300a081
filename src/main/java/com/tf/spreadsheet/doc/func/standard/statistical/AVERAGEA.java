/*
 * Evaluates AVERAGEA by delegating to the static AVERAGE.evaluate routine, passing it this
 * instance's RangeEvaluator and an AverageAAccumulator built with the byte 0. A new accumulator is
 * created on every call, so no accumulator object is shared between evaluations. The
 * RangeEvaluator, by contrast, is created once in the constructor and reused by every call on this
 * instance.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.RangeEvaluator;
import com.tf.spreadsheet.doc.func.basic.statistical.AVERAGE;

public class AVERAGEA extends BaseFunction {
   private static final int[] argumentCounts = new int[]{6};
   private RangeEvaluator statsHelper;

   public AVERAGEA() {
      this.defaultType = 1;
      this.argIndex = 5;
      this.paramCount = 1;
      this.statsHelper = new RangeEvaluator();
   }

   @Override
   public final int[] getArgumentTypes() {
      return argumentCounts;
   }

   @Override
   protected final Object evaluate(Workbook book, Object[] args, int sheetIndex, int rowIndex, int columnIndex, int rowSpan, int columnSpan, byte evalType, boolean arrayFormula) {
      AverageAAccumulator accumulator = new AverageAAccumulator((byte)0);
      return AVERAGE.evaluate(this.statsHelper, accumulator, book, args, sheetIndex, evalType);
   }

   @Override
   public final int getArgCount() {
      return 1;
   }

   @Override
   public final boolean isVolatile() {
      return true;
   }

   @Override
   public final boolean isScalar() {
      return false;
   }
}
