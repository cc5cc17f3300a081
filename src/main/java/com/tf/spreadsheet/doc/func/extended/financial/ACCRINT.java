/*
 * Computes accrued interest on a security with periodic coupons. evaluate converts the cell
 * arguments to numbers, applies the defaults, checks the frequency and the issue date, and hands
 * off to sumAccruedCoupons. That helper steps from the issue date through the coupon dates using
 * COUPNCD, COUPDAYSNC and COUPDAYS. It adds up fractions of coupon periods until it reaches
 * settlement, then scales the total by par, rate and frequency. A FunctionException becomes its
 * own error code; any other throwable is logged and becomes error code 2.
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
import com.tf.spreadsheet.doc.func.basic.date.DATE;

import java.util.GregorianCalendar;

public class ACCRINT extends BaseFunction {
   /**
    * One entry for each of eight argument positions. getParamTypes returns this array, while
    * getArgumentTypes returns argTypes below.
    */
   private static final int[] argFlags = new int[]{1, 1, 1, 1, 1, 1, 1, 1};

   private static final int[] argTypes = new int[]{3, 3, 3, 3, 3, 3, 3, 3};

   public ACCRINT() {
      this.argIndex = 78;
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
         int basis = 0;
         double issue = evaluator.toDouble(args[0]);
         double firstInterest = evaluator.toDouble(args[1]);
         double settlement = evaluator.toDouble(args[2]);
         double rate = evaluator.toDouble(args[3]);
         double par = 1000.0D;
         if(!(args[4] instanceof MissingArgument)) {
            par = evaluator.toDouble(args[4]);
         }

         // The frequency is truncated to an int. Any other value than 1, 2 or 4, such as 3 or 12,
         // returns error code 5 before any date work.
         int _freq1 = toInt(new Double(evaluator.toDouble(args[5])));
         if(_freq1 != 1 && _freq1 != 2 && _freq1 != 4) {
            return new ErrorValue((byte)5);
         } else if(!SpreadsheetDateConverter.isValidSerial(book.getSettings().is1904(), issue)) {
            return new ErrorValue((byte)5);
         } else {
            // Basis stays 0 when fewer than seven arguments are supplied.
            if(args.length >= 7) {
               basis = toInt(new Double(evaluator.toDouble(args[6])));
            }

            return new Double(sumAccruedCoupons(book.getSettings().is1904(), issue, firstInterest, settlement, rate, par, _freq1, basis));
         }
      } catch (FunctionException ex) {
         return new ErrorValue(ex.m_error);
      } catch (Throwable t) {
         TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
         return new ErrorValue((byte)2);
      }
   }

   private static double sumAccruedCoupons(boolean is1904, double issue, double firstInterest, double settlement, double rate, double par, double freq, int basis) throws FunctionException {
      double total;
      try {
         GregorianCalendar settlementDate = (GregorianCalendar)SpreadsheetDateConverter.serialToCalendar(is1904, settlement);
         GregorianCalendar normalizedInterest = (GregorianCalendar)SpreadsheetDateConverter.serialToCalendar(is1904, firstInterest);
         // First interest is rolled forward only when it is on or before settlement. Calendar
         // fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH, hence month + 1 for
         // DATE.toSerialDate. Example: a February 29 first interest with settlement in a leap year
         // becomes February 28 of the next year.
         if(!(firstInterest > settlement)) {
            // move the first interest date into the year after settlement, clamping a leap day
            int ncoupons = settlementDate.get(1) + 1;
            int summation = normalizedInterest.get(2);
            int day = normalizedInterest.get(5);
            if(!settlementDate.isLeapYear(ncoupons) && summation == GregorianCalendar.FEBRUARY && day == 29) {
               --day;
            }

            firstInterest = DATE.toSerialDate(is1904, ncoupons, summation + 1, day);
         }

         total = 0.0D;

         // Each pass adds the fraction of the coupon period from the current date to the next
         // coupon, then jumps to that coupon date. First interest serves as the maturity anchor of
         // the coupon schedule.
         for(int frequency = (int)freq; issue < settlement; frequency = (int)freq) {
            total += COUPDAYSNC.daysSettlementToNextCoupon(is1904, issue, firstInterest, frequency, basis) / COUPDAYS.daysInCouponPeriod(is1904, issue, firstInterest, frequency, basis);
            issue = COUPNCD.nextCouponDate(is1904, issue, firstInterest, frequency, basis);
         }

         // The loop stops at the first coupon date not before settlement. If that date overshoots
         // settlement, the part from settlement to that coupon is subtracted, so only interest up
         // to settlement remains.
         if(issue > settlement) {
            int frequency = (int)freq;
            total -= COUPDAYSNC.daysSettlementToNextCoupon(is1904, settlement, firstInterest, frequency, basis) / COUPDAYS.daysInCouponPeriod(is1904, settlement, firstInterest, frequency, basis);
         }
      } catch (SerialNumberConversionException ex) {
         throw new FunctionException((byte)5);
      }

      // Example: par 1000, rate 0.1, freq 2 and a total of 1.5 periods give 1000 * 0.1 * 1.5 / 2 =
      // 75.
      return par * rate * total / freq;
   }

   @Override
   public final int getArgCount() {
      return 1;
   }
}
