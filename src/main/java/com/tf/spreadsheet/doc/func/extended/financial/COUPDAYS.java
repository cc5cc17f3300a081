/*
 * Gives the length in days of the coupon period around settlement. daysInCouponPeriod finds the
 * surrounding coupon dates through COUPNCD.nextCouponDate and COUPPCD.previousCouponDate, then
 * picks the length by basis. ACCRINT uses it as the denominator of each coupon-period fraction.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class COUPDAYS extends BaseFunction {
   private static final int[] argFlags = new int[]{1, 1, 1, 1};

   private static final int[] argTypes = new int[]{3, 3, 3, 3};

   public COUPDAYS() {
      this.argIndex = 63;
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
         double settlement = evaluator.toDouble(args[0]);
         double maturity = evaluator.toDouble(args[1]);
         int freq = toInt(new Double(evaluator.toDouble(args[2])));
         int basis = 0;
         // Basis is read only with exactly four arguments and a fourth that is not a
         // MissingArgument.
         if(args.length == 4 && !(args[3] instanceof MissingArgument)) {
            basis = toInt(new Double(evaluator.toDouble(args[3])));
         }

         return new Double(daysInCouponPeriod(book.getSettings().is1904(), settlement, maturity, freq, basis));
      } catch (FunctionException ex) {
         return new ErrorValue(ex.m_error);
      } catch (Throwable t) {
         TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
         return new ErrorValue((byte)2);
      }
   }

   /**
    * Has no checks of its own; any FunctionException from the two coupon helpers propagates to the
    * caller unchanged.
    */
   public static double daysInCouponPeriod(boolean is1904, double settlement, double maturity, int freq, int basis) throws FunctionException {
      double nextDate = COUPNCD.nextCouponDate(is1904, settlement, maturity, freq, basis);
      double prevDate = COUPPCD.previousCouponDate(is1904, settlement, maturity, freq, basis);
      double days;
      // Basis 1 uses the actual span between the two coupon dates. Basis 3 uses 365 / freq, so
      // 182.5 for freq 2. Bases 0, 2 and 4, and any other value, use 360 / freq, so 90 for freq 4.
      switch(basis) {
      case 1:
         days = nextDate - prevDate;
         break;
      case 2:
      default:
         days = 360.0D / (double)freq;
         break;
      case 3:
         days = 365.0D / (double)freq;
      }

      return days;
   }

   @Override
   public final int getArgCount() {
      return 1;
   }
}
