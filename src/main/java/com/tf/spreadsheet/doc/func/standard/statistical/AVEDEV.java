/*
 * Computes the mean absolute deviation of all the values collected from the arguments. evaluate
 * configures the first collector, turns on its include-all flag, gathers every argument into one
 * RangeArg and hands it to meanAbsoluteDeviation. That method walks the values twice, once for the
 * mean and once for the average distance from it. A FunctionException becomes an ErrorValue
 * carrying its code, and any other Throwable is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;

public class AVEDEV extends BaseFunction {
   private static final int[] argumentCounts = new int[]{6};

   public AVEDEV() {
      this.defaultType = 1;
      this.argIndex = 98;
      this.paramCount = 1;
   }

   @Override
   public final int[] getArgumentTypes() {
      return argumentCounts;
   }

   @Override
   protected final Object evaluate(Workbook book, Object[] args, int sheetIndex, int rowIndex, int columnIndex, int rowSpan, int columnSpan, byte evalType, boolean arrayFormula) {
      try {
         ArgumentCollector collector = this.getFirstCollector(book);
         collector.apply(sheetIndex, 0, 0);
         // The include-all flag is set after apply and before evaluateArgs, so it is in effect
         // while the arguments are collected.
         collector.setIncludeAll(true);
         RangeArg values = FunctionArgs.evaluateArgs(book, sheetIndex, args, collector);
         return new Double(meanAbsoluteDeviation(values));
      } catch (FunctionException e) {
         return new ErrorValue(e.m_error);
      } catch (Throwable t) {
         TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
         return new ErrorValue((byte)2);
      }
   }

   /**
    * Example: the values {1, 2, 6} give a mean of 3 and deviations of 2, 1 and 3, so the result is
    * 6/3 = 2.
    */
   private static synchronized double meanAbsoluteDeviation(RangeArg values) throws FunctionException {
      try {
         ValueIterator iterator = values.iterator();
         int count = 0;
         double sum = 0.0D;
         double mean = 0.0D;

         while(iterator.advance()) {
            try {
               sum += iterator.getDouble();
               ++count;
            } catch (SkipException e) {
               // skipped values are not counted
            }
         }

         // With no counted values this is 0/0 = NaN, which carries through to the finiteness check
         // and ends as error 5.
         mean = sum / (double)count;
         sum = 0.0D;

         // A fresh iterator replays the same values, but the divisor is still the count from the
         // first pass, so both passes must skip the same entries.
         for(iterator = values.iterator(); iterator.advance(); ) {
            try {
               sum += Math.abs(iterator.getDouble() - mean);
            } catch (SkipException e) {
               // skipped values are not counted
            }
         }

         sum /= (double)count;
         if(!Double.isInfinite(sum) && !Double.isNaN(sum)) {
            return sum;
         } else {
            throw new FunctionException((byte)5);
         }
      } catch (Exception e) {
         throw new FunctionException((byte)5);
      }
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
