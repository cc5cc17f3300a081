/*
 * Counts the coupons payable between settlement and maturity. evaluate converts settlement,
 * maturity, frequency and an optional basis. couponCount checks them, measures the span with
 * DayCount and divides it by the period length in 30-day months, rounding up.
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
import com.tf.spreadsheet.doc.func.standard.financial.DayCount;

public class COUPNUM extends BaseFunction {
   private static final int[] argFlags = new int[]{1, 1, 1, 1};

   private static final int[] argTypes = new int[]{3, 3, 3, 3};

   public COUPNUM() {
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

         return new Double(couponCount(book.getSettings().is1904(), settlement, maturity, freq, basis));
      } catch (FunctionException ex) {
         return new ErrorValue(ex.m_error);
      } catch (Throwable t) {
         TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
         return new ErrorValue((byte)2);
      }
   }

   /**
    * Frequency must be 1, 2 or 4, basis 0 to 4, and settlement strictly before maturity; otherwise
    * error code 5. Basis is only range-checked: the span below always passes 0.
    */
   public static double couponCount(boolean is1904, double _settlement, double _maturity, int freq, int basis) throws FunctionException {
      if(freq != 1 && freq != 2 && freq != 4) {
         throw new FunctionException((byte)5);
      } else if(basis < 0 || basis > 4) {
         throw new FunctionException((byte)5);
      } else if(_settlement >= _maturity) {
         throw new FunctionException((byte)5);
      } else {
         // Flooring drops time-of-day fractions so that only whole days are counted.
         _settlement = Math.floor(_settlement);
         _maturity = Math.floor(_maturity);
         // Gives 12, 6 or 3 months per coupon for freq 1, 2 or 4; the check above guarantees one
         // of these.
         int monthsPerCoupon = freq == 1?12:(freq == 2?6:3);
         // 30/360 day count, each coupon period spanning monthsPerCoupon 30-day months
         double days = DayCount.daysBetween(is1904, _settlement, _maturity, 0);
         // Rounding up counts a partial period as a whole coupon. Example: 400 days with freq 2
         // gives 400 / 180 = 2.22, so 3 coupons, while exactly 360 days gives 2.
         double nofCoupons = Math.ceil(days / ((double)monthsPerCoupon * 30.0D));
         return nofCoupons;
      }
   }

   @Override
   public final int getArgCount() {
      return 1;
   }
}
