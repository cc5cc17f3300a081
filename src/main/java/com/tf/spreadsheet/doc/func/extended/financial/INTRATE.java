/*
 * Computes a rate from an investment amount and a redemption amount over the span between two date
 * serials. The gain relative to the investment is scaled by the ratio of DayCount.daysInYear to
 * DayCount.daysBetween for the chosen basis. evaluate reads the arguments through NumericArgument
 * and validates them. A FunctionException becomes an ErrorValue carrying its code, and any other
 * Throwable is logged and becomes error code 2.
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

public class INTRATE extends BaseFunction
{
  @Override
  protected final Object evaluate(Workbook workbook, Object[] argv, int idx, int type, int curCol, int curRow, int curSheet, byte op, boolean skipBlank)
  {
    try
    {
      NumericArgument numArg = getNumericArgument(workbook);
      numArg.setOffsets(idx, type, curCol, 0, 0);
      int basis = 0;
      int settlement = toInt(Double.valueOf(numArg.toDouble(argv[0])));
      int maturity = toInt(Double.valueOf(numArg.toDouble(argv[1])));
      double investment = numArg.toDouble(argv[2]);
      double redemption = numArg.toDouble(argv[3]);
      // Basis stays 0 unless a fifth argument is present and is not a MissingArgument.
      if (argv.length == 5 && !(argv[4] instanceof MissingArgument))
        basis = toInt(Double.valueOf(numArg.toDouble(argv[4])));
      boolean isDate1904 = workbook.getSettings().isDate1904();

      // Non-positive amounts end in error code 5 by way of the FunctionException handler below.
      if ((investment <= 0.0) || (redemption <= 0.0))
      {
        throw new FunctionException((byte) 5);
      }

      double invest = settlement;
      double discountPeriod = maturity;
      double intrate;
      // Example: investment 1000000 and redemption 1014420 give 14420 / 1000000 = 0.01442.
      double discount = (redemption - investment) / investment;
      double days = DayCount.daysInYear(isDate1904, invest, discountPeriod, basis);
      double daysBetween = DayCount.daysBetween(isDate1904, invest, discountPeriod, basis);
      // Continuing the example, if daysInYear returns 360 and daysBetween returns 90, the result
      // is 0.01442 × 4 = 0.05768.
      intrate = discount * (days / daysBetween);

      return new Double(intrate);
    }
    catch (FunctionException fe)
    {
      byte errCode = fe.m_error;
      return new ErrorValue(errCode);
    }
    catch (Throwable t)
    {
      TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
      return new ErrorValue((byte) 2);
    }
  }

  @Override
  public final int getArgCount()
  {
    return 1;
  }

  /**
   * Holds one entry per argument position, five in all. getArgumentTypes hands out this same
   * static array, so a caller that wrote into it would change it for every INTRATE instance.
   */
  private static final int TYPES[] =
  {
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

  public INTRATE()
  {
    paramCount = 1;
    argIndex = 27;
    defaultType = 1;
  }
}
