/*
 * Prices a discounted security as redemption minus redemption × discount × the year fraction
 * between settlement and maturity, taken from YEARFRAC.yearFrac. Failed argument checks throw
 * FunctionException with code 5, which becomes an ErrorValue. Any other Throwable is logged and
 * gives code 2.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.extended.date.YEARFRAC;

public class PRICEDISC extends BaseFunction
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
      double discount = numArg.toDouble(argv[2]);
      double redemption = numArg.toDouble(argv[3]);
      // Basis defaults to 0 unless exactly five arguments are given and the fifth is not a
      // MissingArgument. It is passed on to yearFrac as is.
      int basis = (argv.length == 5) && (!(argv[4] instanceof MissingArgument)) ? toInt(Double.valueOf(numArg.toDouble(argv[4]))) : 0;

      boolean isDate1904 = workbook.getSettings().isDate1904();

      if (settlement < 0.0D)
      {
        throw new FunctionException((byte) 5);
      }
      // Rejecting settlement on or after maturity means the year fraction always covers a forward
      // interval.
      if (settlement >= maturity)
      {
        throw new FunctionException((byte) 5);
      }
      if ((discount <= 0.0D) || (redemption <= 0.0D))
      {
        throw new FunctionException((byte) 5);
      }

      // Example: redemption 100, discount 0.0525 and a year fraction of 0.5 give 100 − 2.625 =
      // 97.375.
      double price = redemption - discount * redemption * YEARFRAC.yearFrac(isDate1904, true, settlement, maturity, basis);
      return new Double(price);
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
   * Holds one type entry per argument position, five in all, the last being the optional basis.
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

  public PRICEDISC()
  {
    paramCount = 1;
    argIndex = 27;
    defaultType = 1;
  }
}
