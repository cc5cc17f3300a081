/*
 * Prices a security whose first coupon does not fall on the regular schedule. evaluate gathers
 * settlement, maturity, issue, first coupon, rate, yield, redemption, frequency and an optional
 * basis. computeOddFirstPrice then picks one of three formulas by comparing the first coupon date
 * with the next regular coupon date from COUPNCD. When the two match it delegates to
 * PRICE.computePrice; otherwise it combines counts from COUPDAYBS, COUPDAYS, COUPNUM, COUPPCD and
 * DayCount. Errors arrive as FunctionException codes, and other Throwables are logged as code 2.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.standard.financial.DayCount;

public class ODDFPRICE extends BaseFunction
{
  @Override
  protected final Object evaluate(Workbook workbook, Object[] argv, int idx, int type, int curCol, int curRow, int curSheet, byte op, boolean skipBlank)
  {
    try
    {
      NumericArgument numArg = getNumericArgument(workbook);
      numArg.setOffsets(idx, type, curCol, 0, 0);
      double settlement = numArg.toDouble(argv[0]);
      double maturity = numArg.toDouble(argv[1]);
      double issue = numArg.toDouble(argv[2]);
      double firstCoupon = numArg.toDouble(argv[3]);
      double rate = numArg.toDouble(argv[4]);
      double yield = numArg.toDouble(argv[5]);
      double redemption = numArg.toDouble(argv[6]);
      int frequency = toInt(Double.valueOf(numArg.toDouble(argv[7])));
      // Basis is read only when exactly nine arguments are present and the ninth is not a
      // MissingArgument; otherwise it is 0.
      int basis = (argv.length == 9) && (!(argv[8] instanceof MissingArgument)) ? toInt(Double.valueOf(numArg.toDouble(argv[8]))) : 0;

      boolean isDate1904 = workbook.getSettings().isDate1904();

      double oddFirst = computeOddFirstPrice(isDate1904, settlement, maturity, issue, firstCoupon, rate, yield, redemption, frequency, basis);
      return new Double(oddFirst);
    }
    catch (FunctionException fe)
    {
      return new ErrorValue(fe.m_error);
    }
    catch (Throwable t)
    {
      TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
      return new ErrorValue((byte) 2);
    }
  }

  private static double computeOddFirstPrice(boolean isDate1904, double settlement, double maturity, double issue, double firstCoupon, double rate, double yield, double redemption, int frequency, int basis)
    throws FunctionException
  {
    if ((rate < 0.0D) || (yield < 0.0D))
    {
      throw new FunctionException((byte) 5);
    }
    if ((basis < 0) || (basis > 4))
    {
      throw new FunctionException((byte) 5);
    }
    // Requires issue < settlement < firstCoupon < maturity. Each test is written as a negated
    // greater-than, so NaN dates are rejected too, since every comparison with NaN is false.
    if (!(maturity > firstCoupon) || !(firstCoupon > settlement) || !(settlement > issue))
    {
      throw new FunctionException((byte) 5);
    }

    // Flooring to whole day serials keeps a time-of-day fraction from affecting the equality test
    // with nextCoupon.
    double mat = Math.floor(maturity);
    double set = Math.floor(settlement);
    double iss = Math.floor(issue);
    double first = Math.floor(firstCoupon);
    double nextCoupon = Math.floor(COUPNCD.nextCouponDate(isDate1904, set, mat, frequency, basis));
    double price;
    // A first coupon on the regular next coupon date is priced as a regular bond, including
    // computePrice's frequency and settlement checks.
    if (first == nextCoupon)
    {
      price = PRICE.computePrice(isDate1904, set, mat, rate, yield, redemption, frequency, basis);
      return price;
    }
    if (first < nextCoupon)
    {
      // This branch handles a first coupon earlier than the regular next coupon date.
      double nsc = COUPDAYBS.daysBeforeSettlement(isDate1904, set, mat, frequency, basis);
      double ndc = DayCount.daysBetween(isDate1904, set, first, basis);
      double lianpfpcpn = DayCount.daysBetween(isDate1904, iss, first, basis);
      double lydc = COUPDAYS.daysInCouponPeriod(isDate1904, set, mat, frequency, basis);
      double nc = COUPNUM.couponCount(isDate1904, set, mat, frequency, basis);

      double r = 1.0D + yield / frequency;
      double ndcnc = ndc / lydc;
      // Redemption is discounted over nc − 1 whole periods plus the fraction ndc / lydc up to the
      // first coupon.
      double funpplw = redemption / Math.pow(r, nc - 1.0D + ndcnc);

      double sum = 0.0D;
      double coupon = rate / frequency * 100.0D;
      // The first coupon is scaled by the days from issue to first coupon over one regular period,
      // then discounted by the fractional period only.
      double firstPeriod = lianpfpcpn * rate * 100.0D / (frequency * lydc) / Math.pow(r, ndcnc);

      // The loop starts at 2 because the first coupon is already counted in firstPeriod; when nc
      // is below 2 it adds nothing.
      for (double i = 2.0D; i <= nc; i += 1.0D)
      {
        sum += coupon / Math.pow(r, i - 1.0D + ndcnc);
      }
      price = funpplw + firstPeriod + sum - coupon * (nsc / lydc);
      return price;
    }

    // From here on the first coupon is later than the regular next coupon date; nlc runs from the
    // regular previous coupon date to the first coupon.
    double nlc = DayCount.daysBetween(isDate1904, COUPPCD.previousCouponDate(isDate1904, set, mat, frequency, basis), first, basis);
    double lydc = COUPDAYS.daysInCouponPeriod(isDate1904, set, mat, frequency, basis);
    // Counts the regular periods covered, rounded up; for example nlc 250 and lydc 180 give ni =
    // 2.
    double ni = Math.ceil(nlc / lydc);
    double ndc = DayCount.daysBetween(isDate1904, set, first, basis);
    double nc = COUPNUM.couponCount(isDate1904, first, mat, frequency, basis);
    double nqc = Math.ceil(DayCount.daysBetween(isDate1904, set, first, basis) / lydc);

    double r = 1.0D + yield / frequency;
    double ndcnc = ndc / lydc;
    double funpplw = redemption / Math.pow(r, nc + nqc + ndcnc);

    double accpdper = 0.0D;
    // The first pass adds the fraction of a period from issue to the next regular coupon date, and
    // each later pass adds 1. With ni = 2 and 90 of 180 days, accpdper is 0.5 + 1 = 1.5.
    for (double i = 1.0D; i <= ni; i += 1.0D) {
      if (i == 1.0D)
      {
        double ndcn = DayCount.daysBetween(isDate1904, iss, COUPNCD.nextCouponDate(isDate1904, set, mat, frequency, basis), basis);

        accpdper += ndcn / lydc;
      }
      else
      {
        accpdper += 1.0D;
      }

    }

    double sum = 0.0D;
    double coupon = 100.0D * rate / frequency;
    double accrued = rate / frequency * 100.0D * accpdper / Math.pow(r, nqc + ndcnc);
    for (double i = 2.0D; i <= nc; i += 1.0D)
    {
      double divisor = Math.pow(r, i + nqc + ndcnc);
      sum += coupon / divisor;
    }

    // The final term subtracts one coupon for each of the ni periods counted above.
    price = funpplw + accrued + sum - coupon * ni;
    return price;
  }

  @Override
  public final int getArgCount()
  {
    return 1;
  }

  private static final int TYPES[] =
  {
    3,
    3,
    3,
    3,
    3,
    3,
    3,
    3,
    3
  };

  private static final int FLAGS[] =
  {
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1,
    1
  };

  @Override
  public final int[] getArgumentTypes()
  {
    return TYPES;
  }

  @Override
  public final int[] getParamTypes()
  {
    return FLAGS;
  }

  public ODDFPRICE()
  {
    paramCount = 1;
    argIndex = 65;
    defaultType = 1;
  }
}
