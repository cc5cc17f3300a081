/*
 * Computes straight-line depreciation for one accounting period, with a prorated first period and
 * a final period that takes what is left above salvage. evaluate does all the work inline. It
 * reads the arguments, derives the asset life from the rate and checks the period and the dates.
 * It then picks the first-period, full-period, last-period or zero amount.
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

public class AMORLINC extends BaseFunction {
   private static final int[] argFlags = new int[]{1, 1, 1, 1, 1, 1, 1};

   private static final int[] argTypes = new int[]{3, 3, 3, 3, 3, 3, 3};

   public AMORLINC() {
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
         double datePurchased = evaluator.toDouble(args[1]);
         double firstPeriodDate = evaluator.toDouble(args[2]);
         double salvage = evaluator.toDouble(args[3]);
         int period = toInt(new Double(evaluator.toDouble(args[4])));
         double rate = evaluator.toDouble(args[5]);
         int basis = 0;
         // Basis is read only when exactly seven arguments are given; otherwise it stays 0.
         if(args.length == 7) {
            basis = toInt(new Double(evaluator.toDouble(args[6])));
         }

         boolean is1904 = book.getSettings().is1904();
         // Life is the whole number of periods in 1 / rate, so rate 0.25 gives 4 and rate 0.3
         // gives 3.
         int life = (int)(1.0D / rate);
         if(period < 0) {
            throw new FunctionException((byte)5);
         } else if(datePurchased > firstPeriodDate) {
            throw new FunctionException((byte)5);
         } else {
            double update = rate * cost;
            double depreciation = YEARFRAC.yearFrac(is1904, false, datePurchased, firstPeriodDate, basis) * update;
            // Period 0 returns the prorated first amount, and periods 1 to life - 1 keep the full
            // rate * cost.
            if(period != 0) {
               // full periods keep the straight-line amount; the last period takes the remainder
               if(period <= 0 || period > life - 1) {
                  if(period == life) {
                     // Example: cost 1000, rate 0.25, a year fraction of 0.5 and salvage 50 give a
                     // first amount of 125 and full amounts of 250, so period 4 returns 1000 -
                     // (125 + 3 * 250 + 50) = 75. Periods past life return 0.
                     update = cost - (depreciation + (double)(period - 1) * update + salvage);
                  } else {
                     update = 0.0D;
                  }
               }

               depreciation = update;
            }

            return new Double(depreciation);
         }
      } catch (FunctionException ex) {
         // The FunctionException thrown above for a bad period or bad dates lands here and is
         // returned as its error code.
         return new ErrorValue(ex.m_error);
      } catch (Throwable t) {
         TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
         return new ErrorValue((byte)2);
      }
   }

   @Override
   public final int getArgCount() {
      return 1;
   }
}
