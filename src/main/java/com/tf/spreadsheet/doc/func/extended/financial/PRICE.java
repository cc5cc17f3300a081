/*
 * Computes the price per 100 of face value of a coupon-paying security: discounted redemption plus
 * discounted coupons, minus interest accrued before settlement. evaluate reads the arguments and
 * calls computePrice, which ODDFPRICE also calls for its regular case. computePrice validates the
 * inputs, floors the dates, and takes the coupon-schedule quantities from COUPDAYSNC, COUPDAYS,
 * COUPNUM and COUPDAYBS.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class PRICE extends BaseFunction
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
      double rate = numArg.toDouble(argv[2]);
      double yield = numArg.toDouble(argv[3]);
      double redemption = numArg.toDouble(argv[4]);
      int frequency = toInt(Double.valueOf(numArg.toDouble(argv[5])));
      // Basis is read only when exactly seven arguments are present and the seventh is not a
      // MissingArgument.
      int basis = (argv.length == 7) && (!(argv[6] instanceof MissingArgument)) ? toInt(Double.valueOf(numArg.toDouble(argv[6]))) : 0;
      boolean isDate1904 = workbook.getSettings().isDate1904();

      double price = computePrice(isDate1904, settlement, maturity, rate, yield, redemption, frequency, basis);
      return new Double(price);
    }
    catch (FunctionException fe)
    {
      return new ErrorValue(fe.m_error);
    }
    catch (Throwable t)
    {
      TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
    }
    return new ErrorValue((byte) 2);
  }

  public static double computePrice(boolean isDate1904, double settlement, double maturity, double rate, double yield, double redemption, int frequency, int basis)
    throws FunctionException
  {
    // A settlement serial at or below 135 is rejected with error code 5, like every failed check
    // below.
    if (settlement <= 135.0D) {
      throw new FunctionException((byte) 5);
    }
    if ((yield < 0.0D) || (rate < 0.0D) || (redemption <= 0.0D))
    {
      throw new FunctionException((byte) 5);
    }
    // Only frequencies 1, 2 and 4 pass, and basis must be 0 to 4.
    if ((frequency != 1) && (frequency != 2) && (frequency != 4))
    {
      throw new FunctionException((byte) 5);
    }
    if ((basis < 0) || (basis > 4))
    {
      throw new FunctionException((byte) 5);
    }

    double mat = Math.floor(maturity);
    double set = Math.floor(settlement);
    double nc = COUPDAYSNC.daysSettlementToNextCoupon(isDate1904, set, mat, frequency, basis);
    double lydc = COUPDAYS.daysInCouponPeriod(isDate1904, set, mat, frequency, basis);
    double n = COUPNUM.couponCount(isDate1904, set, mat, frequency, basis);
    double ality = COUPDAYBS.daysBeforeSettlement(isDate1904, set, mat, frequency, basis);

    double r = yield / frequency + 1.0D;

    double sum = 0.0D;
    // Redemption is discounted over n − 1 whole periods plus the fraction nc / lydc left until the
    // next coupon.
    double value = redemption / Math.pow(r, n - 1.0D + nc / lydc);
    // Example: rate 0.06, yield 0.08, frequency 2, redemption 100, n = 1 and nc / lydc = 0.5 give
    // r = 1.04. The coupon becomes 3 / 1.0198 ≈ 2.942 and the redemption 100 / 1.0198 ≈ 98.058.
    for (int i = 1; i <= n; i++) {
      double tmpRate = 100.0D * rate / frequency;
      double tmpOffset = i - 1 + nc / lydc;
      sum += tmpRate / Math.pow(r, tmpOffset);
    }
    sum += value;
    // Subtracts the coupon share for the ality days already elapsed in the current period. In the
    // example ality / lydc = 0.5 removes 1.5, leaving about 99.50.
    sum -= 100.0D * (rate / frequency) * (ality / lydc);
    return sum;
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

  public PRICE()
  {
    paramCount = 1;
    argIndex = 59;
    defaultType = 1;
  }
}
