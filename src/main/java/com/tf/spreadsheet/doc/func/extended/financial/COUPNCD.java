/*
 * Finds the coupon date that follows settlement by stepping one coupon period forward from the
 * previous coupon date. evaluate converts the arguments. nextCouponDate gets the previous coupon
 * from COUPPCD.previousCouponDate, adds 12 / freq months and takes the day of month from maturity,
 * adjusted for month length. It then converts the result back to a serial. COUPDAYS, COUPDAYSNC
 * and ACCRINT all build on it.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

import java.util.GregorianCalendar;

public class COUPNCD extends BaseFunction {
   private static final int[] argFlags = new int[]{1, 1, 1, 1};

   private static final int[] argTypes = new int[]{3, 3, 3, 3};

   public COUPNCD() {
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

         return new Double(nextCouponDate(book.getSettings().is1904(), settlement, maturity, freq, basis));
      } catch (FunctionException ex) {
         return new ErrorValue(ex.m_error);
      } catch (Throwable t) {
         TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
         return new ErrorValue((byte)2);
      }
   }

   /**
    * Does no checks of its own on frequency or basis. A SerialNumberConversionException from any
    * date conversion becomes error code 5.
    */
   public static double nextCouponDate(boolean is1904, double _settlement, double _maturity, int freq, int basis) throws FunctionException {
      double lastCoupon = COUPPCD.previousCouponDate(is1904, _settlement, _maturity, freq, basis);
      try {
         int[] nfrDate = SpreadsheetDateConverter.serialToFields(is1904, lastCoupon);
         // Fields 1, 2 and 3 go to gregorianToSerial as year, month and day, with months from 1 to
         // 12. The step is 12, 6 or 3 months for freq 1, 2 or 4. For example, month 9 plus 6 gives
         // 15, which rolls to month 3 of the next year.
         nfrDate[2] += 12 / freq;
         if(nfrDate[2] > 12) {
            ++nfrDate[1];
            nfrDate[2] -= 12;
         }

         // This array named settlement holds maturity's fields. Its day replaces the coupon's day,
         // so coupons follow maturity's day of month.
         int[] settlement = SpreadsheetDateConverter.serialToFields(is1904, _maturity);
         nfrDate[3] = settlement[3];
         GregorianCalendar calendar = new GregorianCalendar();
         int lastDayOfMat = COUPPCD.daysInMonth(calendar, settlement[1], settlement[2]);
         int lastDayOfNextCoupon = COUPPCD.daysInMonth(calendar, nfrDate[1], nfrDate[2]);
         // keep end-of-month alignment with maturity and clamp to the month's length
         if(settlement[3] == lastDayOfMat || nfrDate[3] > lastDayOfNextCoupon) {
            nfrDate[3] = lastDayOfNextCoupon;
         }

         return SpreadsheetDateConverter.gregorianToSerial(is1904, nfrDate[1], nfrDate[2], nfrDate[3]);
      } catch (SerialNumberConversionException ex) {
         throw new FunctionException((byte)5);
      }
   }

   @Override
   public final int getArgCount() {
      return 1;
   }
}
