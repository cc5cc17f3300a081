/*
 * Computes the sum of (x − y)² over the paired entries of two ranges of equal size. evaluate
 * configures the first argument collector, collects both arguments through it in order, and passes
 * the two RangeArg results to sumSquaredDiffs. A FunctionException becomes an ErrorValue carrying
 * its code, and any other Throwable is logged and reported as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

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

public class SUMXMY2 extends BaseFunction {
   /**
    * Holds two entries, one for each range argument, and is returned by getArgumentTypes.
    */
   private static final int[] argumentCounts = new int[]{2, 2};

   public SUMXMY2() {
      this.defaultType = 1;
      this.defaultValue = nullValue;
      this.argIndex = 9;
      this.paramCount = 17;
   }

   @Override
   public final int[] getArgumentTypes() {
      return argumentCounts;
   }

   @Override
   protected final Object evaluate(Workbook book, Object[] args, int sheetIndex, int rowIndex, int columnIndex, int rowSpan, int columnSpan, byte evalType, boolean arrayFormula) {
      try {
         ArgumentCollector collector = this.getFirstCollector(book);
         // The collector is configured before either argument is collected, and that same
         // collector then serves both x and y.
         collector.apply(sheetIndex, 1073742852, 16777473);
         RangeArg xValues = FunctionArgs.evaluateArgs(book, sheetIndex, new Object[]{args[0]}, collector);
         RangeArg yValues = FunctionArgs.evaluateArgs(book, sheetIndex, new Object[]{args[1]}, collector);
         return new Double(sumSquaredDiffs(xValues, yValues));
      } catch (FunctionException e) {
         return new ErrorValue(e.m_error);
      } catch (Throwable t) {
         TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
         return new ErrorValue((byte)2);
      }
   }

   /**
    * Because it is static synchronized, all calls share the class lock and run one at a time.
    * Example: x {1, 4} and y {3, 1} give (−2)² + 3² = 4 + 9 = 13.
    */
   private static synchronized double sumSquaredDiffs(RangeArg xValues, RangeArg yValues) throws FunctionException {
      // Sizes are compared first because the loop below advances y without checking the result, so
      // it relies on both ranges having the same length.
      if(xValues.size() != yValues.size()) {
         throw new FunctionException((byte)6);
      } else {
         double sum = 0.0D;
         ValueIterator xIterator = xValues.iterator();
         ValueIterator yIterator = yValues.iterator();

         int count = 0;
         while(xIterator.advance()) {
            yIterator.advance();
            double x;
            try {
               x = xIterator.getDouble();
            } catch (SkipException e) {
               // the y value is still read to keep both iterators in step
               try {
                  yIterator.getDouble();
               } catch (SkipException ignored) {
               }
               continue;
            }

            double y;
            try {
               y = yIterator.getDouble();
            } catch (SkipException e) {
               // A skipped y drops the pair, and since x was already read, both iterators stay
               // aligned.
               continue;
            }

            // A pair counts only when both sides are numbers, so a NaN in either one drops the
            // pair without raising an error.
            if(!Double.isNaN(x) && !Double.isNaN(y)) {
               double difference = x - y;
               sum += difference * difference;
               ++count;
            }
         }

         // When no pair was usable, for example because every entry was skipped, the result is
         // error 1 rather than 0.
         if(count == 0) {
            throw new FunctionException((byte)1);
         } else {
            return sum;
         }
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
