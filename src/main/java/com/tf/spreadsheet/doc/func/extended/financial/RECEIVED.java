/*
 * Computes the amount received at maturity for an investment bought at a discount, as investment /
 * (1 − discount × days / year). The day count and year length come from DayCount for the chosen
 * basis. Failed settlement checks and a negative result give error code 5. FunctionException codes
 * become ErrorValues, and other Throwables are logged as code 2.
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

public class RECEIVED extends BaseFunction
{
  @Override
  protected final Object evaluate(Workbook workbook, Object[] argv, int idx, int type, int curCol, int curRow, int curSheet, byte op, boolean skipBlank)
  {
    try
    {
      NumericArgument numArg = getNumericArgument(workbook);
      numArg.setOffsets(idx, type, curCol, 0, 0);
      int basis = 0;

      double settlement = numArg.toDouble(argv[0]);
      double maturity = numArg.toDouble(argv[1]);
      double investment = numArg.toDouble(argv[2]);
      double discount = numArg.toDouble(argv[3]);
      // Basis stays 0 unless a fifth argument is present and is not a MissingArgument.
      if (argv.length == 5 && !(argv[4] instanceof MissingArgument))
        basis = toInt(Double.valueOf(numArg.toDouble(argv[4])));
      boolean isDate1904 = workbook.getSettings().isDate1904();

      if (settlement < 0.0D)
      {
        throw new FunctionException((byte) 5);
      }
      if (settlement >= maturity)
      {
        throw new FunctionException((byte) 5);
      }

      double d = DayCount.daysBetween(isDate1904, settlement, maturity, basis);
      double y = DayCount.daysInYear(isDate1904, settlement, maturity, basis);

      // Example: investment 1000000, discount 0.0575, 180 days and a 360-day year give 1000000 /
      // 0.97125 ≈ 1029601.
      double amount = investment / (1.0D - discount * d / y);

      // With a positive investment the amount turns negative once discount × d / y exceeds 1. That
      // case is returned as error code 5 directly, not through FunctionException.
      if (amount < 0.0D) {
        return new ErrorValue((byte) 5);
      }
      return new Double(amount);
    }
    catch (FunctionException fe)
    {
      return new ErrorValue(fe.m_error);
    }
    catch (Throwable t)
    {
      TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
    }
    // Reached only after the Throwable handler has logged the failure.
    return new ErrorValue((byte) 2);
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

  public RECEIVED()
  {
    paramCount = 1;
    argIndex = 27;
    defaultType = 1;
  }
}
