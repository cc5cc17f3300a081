/*
 * Computes depreciation for one accounting period with a declining-balance scheme whose
 * coefficient depends on the rate. evaluate reads cost, purchase date, first-period date, salvage,
 * period, rate and an optional basis, truncating the dates and the period to ints.
 * depreciationDegressive does the checks and the period-by-period loop. Period 0 is the prorated
 * first period, later periods are rebuilt by iterating from it, and results are rounded to whole
 * numbers.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.extended.date.YEARFRAC;

public class AMORDEGRC extends BaseFunction {
   private static final int[] argFlags = new int[]{1, 1, 1, 1, 1, 1, 1};

   private static final int[] argTypes = new int[]{3, 3, 3, 3, 3, 3, 3};

   public AMORDEGRC() {
      this.argIndex = 62;
      super.paramCount = 1;
      super.flags = 1;
   }

   @Override
   public final int[] getArgumentTypes() {
      return argTypes;
   }

   @Override
   public final int[] getParamTypes() {
      return argFlags;
   }

   @Override
   protected final Object evaluate(Workbook book, Object[] args, int row, int column, int sheet, int index, int lastCol, byte xlsBook, boolean isArrayType) {
      try {
         NumericArgument evaluator = this.getNumericArgument(book);
         evaluator.setOffsets(row, column, sheet, 0, 0);
         double cost = evaluator.toDouble(args[0]);
         int datePurchased = toInt(new Double(evaluator.toDouble(args[1])));
         int dateFirstPeriod = toInt(new Double(evaluator.toDouble(args[2])));
         double salvage = evaluator.toDouble(args[3]);
         int period = toInt(new Double(evaluator.toDouble(args[4])));
         double rate = evaluator.toDouble(args[5]);
         int basis = 0;
         // Basis is read only when exactly seven arguments are given; otherwise it stays 0.
         if(args.length == 7) {
            basis = toInt(new Double(evaluator.toDouble(args[6])));
         }

         return new Double(depreciationDegressive(book.getSettings().is1904(), cost, datePurchased, dateFirstPeriod, salvage, period, rate, basis));
      } catch (FunctionException ex) {
         return new ErrorValue(ex.m_error);
      } catch (Throwable t) {
         TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
         return new ErrorValue((byte)2);
      }
   }

   /**
    * Rejects a negative period, a basis outside 0, 1, 3 and 4 (2 included), and a purchase date
    * after the first-period date, each with error code 5.
    */
   private static double depreciationDegressive(boolean is1904, double cost, int datePurchased, int dateFirstPeriod, double salvage, int period, double rate, int basis) throws FunctionException {
      if(period < 0) {
         throw new FunctionException((byte)5);
      } else if(basis != 0 && basis != 1 && basis != 3 && basis != 4) {
         throw new FunctionException((byte)5);
      } else if(datePurchased > dateFirstPeriod) {
         throw new FunctionException((byte)5);
      } else {
         // depreciation coefficient depends on the asset's life (1 / rate)
         double coefficient;
         // Rates above 0.2 use 1.5, rates from 0.166666 to 0.2 use 2.0, and lower rates use 2.5.
         // For example, rate 0.15 gives 2.5 and life (int)(1 / 0.15) = 6.
         if(rate <= 0.2D) {
            if(rate >= 0.166666D) {
               coefficient = 2.0D;
            } else {
               coefficient = 2.5D;
            }
         } else {
            coefficient = 1.5D;
         }

         double update = cost * rate * coefficient;
         int life = (int)(1.0D / rate);
         // The first-period amount is the annual amount prorated by the year fraction between the
         // purchase and first-period dates. Example: cost 2400, rate 0.15 and coefficient 2.5 give
         // 900 a year, and a year fraction of 0.5 gives 450, which period 0 returns.
         double depreciation = YEARFRAC.yearFrac(is1904, false, (double)datePurchased, (double)dateFirstPeriod, basis) * update;
         if(period == 0) {
            return (double)Math.round(depreciation);
         } else {
            double result = 0.0D;

            // Each pass first removes the previous period's amount from the remaining cost, then
            // recomputes on what is left. Once the remainder drops below salvage the result is 0.
            // Continuing the example, period 1 works on 2400 - 450 = 1950 and returns round(1950 *
            // 0.375) = 731.
            for(int currentIteration = 1; currentIteration <= period; ++currentIteration) {
               cost -= depreciation;
               if(cost < salvage) {
                  return 0.0D;
               }

               double update2 = cost * rate * coefficient;
               // In the pass for period life - 1, the amount is half the remaining cost instead of
               // the rate-based amount.
               if(currentIteration == life - 1) {
                  update2 = cost / 2.0D;
               }

               result = update2;
               depreciation = update2;
            }

            // Math.round yields a long, widened back to double; a value ending in .5 rounds up.
            return (double)Math.round(result);
         }
      }
   }

   @Override
   public final int getArgCount() {
      return 1;
   }
}
