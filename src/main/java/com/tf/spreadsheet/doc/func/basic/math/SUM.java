/*
 * Adds up the arguments of a spreadsheet SUM call and provides static summing helpers for values
 * that are already extracted. evaluate routes each argument by its kind. Cell ranges, and the
 * ranges inside a CVRegion, are fed through RangeEvaluator.evaluateRange into one shared
 * SumCollector. In-formula arrays are added element by element, and other values go through
 * ValueConverter.toNumber, with the two partial totals joined at the end. sumArray, sumRange and
 * sumPairedRanges skip NaN entries and report a non-finite total as FunctionException code 5,
 * thrown unchecked through rethrow.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.RangeEvaluator;

public class SUM extends BaseFunction {
   private static final int[] paramKinds = new int[]{6};
   private RangeEvaluator helper = new RangeEvaluator();

   public SUM() {
      this.defaultType = 1;
      this.argIndex = 4;
      this.paramCount = 1;
   }

   @Override
   public final int[] getArgumentTypes() {
      return paramKinds;
   }

   @Override
   protected final Object evaluate(Workbook workbook, Object[] args, int sheetIndex, int row, int col, int baseRow, int baseCol, byte resultMode, boolean isArrayFormula) {
      try {
         // The workbook's 1904 date setting is read once and reused by every toNumber conversion
         // in the loop.
         boolean date1904 = workbook.getSettings().isDate1904();
         // collects the sum of the referenced cell ranges
         SumCollector rangeSum = new SumCollector((byte)0);
         // Holds the totals of arrays and scalar arguments; range totals build up separately in
         // rangeSum and are added only after the loop.
         double sum = 0.0D;

         for(int index = 0; index < args.length; ++index) {
            Object arg = args[index];
            if(arg instanceof ArrayValue) {
               // Unwrapping first lets the wrapped value go through the same type checks as a
               // plain argument.
               arg = ((ArrayValue)arg).getValue();
            }

            if(arg instanceof CVRegion) {
               CVRegion region = (CVRegion)arg;

               for(int rangeIndex = 0; rangeIndex < region.getRangeCount(); ++rangeIndex) {
                  RangeEvaluator.evaluateRange(workbook, sheetIndex, region.getRange(rangeIndex), rangeSum);
               }
            } else if(arg instanceof CellRange && !(arg instanceof ReferenceToken)) {
               // A ReferenceToken is also a CellRange but is excluded here, so it falls through to
               // the toNumber branch below.
               RangeEvaluator.evaluateRange(workbook, sheetIndex, (CellRange)arg, rangeSum);
            } else {
               if(arg instanceof Object[][]) {
                  Object[][] array = (Object[][])arg;
                  double arraySum = 0.0D;

                  // Only Number elements are added, and text, booleans and other elements are
                  // ignored, so {{1, "a"}, {2, TRUE}} adds 3. A ReferenceToken element ends the
                  // whole call with its type code as the error.
                  for(int rowIndex = 0; rowIndex < array.length; ++rowIndex) {
                     for(int colIndex = 0; colIndex < array[rowIndex].length; ++colIndex) {
                        Object element = array[rowIndex][colIndex];
                        if(element instanceof Number) {
                           arraySum += ((Number)element).doubleValue();
                        } else if(element instanceof ReferenceToken) {
                           throw new FunctionException(((ReferenceToken)element).getTypeCode());
                        }
                     }
                  }

                  sum += arraySum;
               } else if(!(arg instanceof MissingArgument)) {
                  // A MissingArgument slot adds nothing; any other value is converted
                  // non-strictly, and a failed conversion surfaces through the catch blocks below.
                  sum += ValueConverter.toNumber(workbook, date1904, false, arg);
               }
            }
         }

         sum += rangeSum.sum;
         Double result = new Double(sum);
         return FormulaValues.isArrayMode(resultMode)?new Object[][]{{result}}:result;
      } catch (FunctionException e) {
         return new ErrorValue(e.m_error);
      } catch (Throwable e) {
         TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
         return new ErrorValue((byte)2);
      }
   }

   /**
    * Adds every non-NaN entry, so {1, NaN, 2} gives 3 and an empty array gives 0. A total that
    * overflows to infinity, or becomes NaN from opposite infinities, raises FunctionException code
    * 5.
    */
   public static double sumArray(double[] values) {
      try {
         double sum = 0.0D;
         int count = values.length;

         for(int index = 0; index < count; ++index) {
            if(!Double.isNaN(values[index])) {
               sum += values[index];
            }
         }

         if(!Double.isInfinite(sum) && !Double.isNaN(sum)) {
            return sum;
         } else {
            throw new FunctionException((byte)5);
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Drains the range's iterator, skipping entries that throw SkipException or read as NaN. The
    * number of added values goes to setCount before the finite check, so it is recorded even when
    * code 5 is then thrown.
    */
   public static double sumRange(RangeArg range) {
      try {
         ValueIterator values = range.iterator();
         double sum = 0.0D;
         int count = 0;

         while(values.hasNext()) {
            try {
               // makes the catch legal: nextValue throws SkipException without declaring it
               if(false) {
                  throw (SkipException)null;
               }
               double value = values.nextValue();
               if(!Double.isNaN(value)) {
                  sum += value;
                  ++count;
               }
            } catch (SkipException skipped) {
               ;
            }
         }

         range.setCount(count);
         if(!Double.isInfinite(sum) && !Double.isNaN(sum)) {
            return sum;
         } else {
            throw new FunctionException((byte)5);
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Walks two ranges in step and adds only the positions where both values are read and neither
    * is NaN; sums must hold two slots and gets the first and second totals. Example: first {1,
    * skipped, 3} with second {10, 20, NaN} gives sums {1, 10}, counts 1 and 2, and returns 1 pair.
    */
   public static int sumPairedRanges(RangeArg firstRange, RangeArg secondRange, double[] sums) {
      try {
         ValueIterator firstValues = firstRange.iterator();
         ValueIterator secondValues = secondRange.iterator();
         double firstSum = 0.0D;
         double secondSum = 0.0D;
         int firstCount = 0;
         int secondCount = 0;
         int pairCount = 0;

         while(firstValues.hasNext()) {
            // The loop length is set by the first range alone; the result of this hasNext call is
            // not checked.
            secondValues.hasNext();

            double firstValue;
            try {
               if(false) {
                  throw (SkipException)null;
               }
               firstValue = firstValues.nextValue();
            } catch (SkipException firstSkipped) {
               try {
                  if(false) {
                     throw (SkipException)null;
                  }
                  // When the first value is skipped, the second iterator is still advanced so both
                  // stay at the same position; a value read here counts toward secondCount without
                  // being added.
                  secondValues.nextValue();
                  ++secondCount;
               } catch (SkipException secondSkipped) {
                  ;
               }
               continue;
            }

            double secondValue;
            try {
               if(false) {
                  throw (SkipException)null;
               }
               secondValue = secondValues.nextValue();
            } catch (SkipException skipped) {
               // The first value was read but its partner was skipped, so it is counted without
               // being added.
               ++firstCount;
               continue;
            }

            // A NaN on either side drops the pair: no total or count changes.
            if(!Double.isNaN(firstValue) && !Double.isNaN(secondValue)) {
               firstSum += firstValue;
               secondSum += secondValue;
               ++firstCount;
               ++secondCount;
               ++pairCount;
            }
         }

         firstRange.setCount(firstCount);
         secondRange.setCount(secondCount);
         // Totals are written before the finite check, so the caller's array holds them even when
         // code 5 is thrown.
         sums[0] = firstSum;
         sums[1] = secondSum;
         if(!Double.isInfinite(firstSum) && !Double.isNaN(firstSum) && !Double.isInfinite(secondSum) && !Double.isNaN(secondSum)) {
            return pairCount;
         } else {
            throw new FunctionException((byte)5);
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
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

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
