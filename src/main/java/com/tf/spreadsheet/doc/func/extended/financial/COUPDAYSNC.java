/*
 * Counts the days from settlement to the next coupon date. evaluate converts settlement, maturity,
 * frequency and an optional basis. daysSettlementToNextCoupon checks them, gets the next coupon
 * from COUPNCD.nextCouponDate and measures the span with DayCount under the same basis. ACCRINT
 * calls it with its running coupon date as settlement and the first interest date as maturity.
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

public class COUPDAYSNC extends BaseFunction {
   private static final int[] argFlags = new int[]{1, 1, 1, 1};

   private static final int[] argTypes = new int[]{3, 3, 3, 3};

   public COUPDAYSNC() {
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
         // MissingArgument; otherwise it is 0.
         if(args.length == 4 && !(args[3] instanceof MissingArgument)) {
            basis = toInt(new Double(evaluator.toDouble(args[3])));
         }

         return new Double(daysSettlementToNextCoupon(book.getSettings().is1904(), settlement, maturity, freq, basis));
      } catch (FunctionException ex) {
         return new ErrorValue(ex.m_error);
      } catch (Throwable t) {
         TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
         return new ErrorValue((byte)2);
      }
   }

   /**
    * Frequency must be 1, 2 or 4, basis 0 to 4, and settlement strictly before maturity; otherwise
    * error code 5. In ACCRINT this means each running coupon date must still precede the first
    * interest date.
    */
   public static double daysSettlementToNextCoupon(boolean is1904, double _settlement, double _maturity, int freq, int basis) throws FunctionException {
      if(freq != 1 && freq != 2 && freq != 4) {
         throw new FunctionException((byte)5);
      } else if(basis < 0 || basis > 4) {
         throw new FunctionException((byte)5);
      } else if(_settlement >= _maturity) {
         throw new FunctionException((byte)5);
      } else {
         // Flooring both serials drops time-of-day fractions before the coupon lookup, so 100.75
         // counts as day 100.
         _settlement = Math.floor(_settlement);
         _maturity = Math.floor(_maturity);
         double nextDate = COUPNCD.nextCouponDate(is1904, _settlement, _maturity, freq, basis);
         // Settlement is the start of the span and the next coupon its end, counted under the
         // caller's basis.
         return DayCount.daysBetween(is1904, _settlement, nextDate, basis);
      }
   }

   @Override
   public final int getArgCount() {
      return 1;
   }
}
