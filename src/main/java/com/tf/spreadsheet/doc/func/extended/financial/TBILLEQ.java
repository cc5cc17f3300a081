/*
 * Turns a discount rate and a settlement-to-maturity span into a yield, 365 × discount / (360 −
 * discount × days). The day count always comes from DayCount.daysBetween with basis 2. Bad dates
 * or a non-positive discount give error code 5 through FunctionException, and other Throwables are
 * logged and give code 2.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.standard.financial.DayCount;

public class TBILLEQ extends BaseFunction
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
      boolean isDate1904 = workbook.getSettings().isDate1904();

      if (settlement < 0.0D)
      {
        throw new FunctionException((byte) 5);
      }
      if (settlement >= maturity)
      {
        throw new FunctionException((byte) 5);
      }
      if (discount <= 0.0D)
      {
        throw new FunctionException((byte) 5);
      }

      // Example: discount 0.0914 with daysBetween returning 120 gives 33.361 / (360 − 10.968) ≈
      // 0.0956.
      double yield = 365.0D * discount / (360.0D - discount * DayCount.daysBetween(isDate1904, settlement, maturity, 2));

      // A negative yield comes from discount × days exceeding 360 and is returned as error code 5.
      if (yield < 0.0D) {
        return new ErrorValue((byte) 5);
      }

      return new Double(yield);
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

  @Override
  public final int getArgCount()
  {
    return 1;
  }

  /**
   * Holds three entries, one per argument, since no basis argument is read.
   */
  private static final int TYPES[] =
  {
    3,
    3,
    3
  };

  private static final int FLAGS[] =
  {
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

  public TBILLEQ()
  {
    paramCount = 1;
    argIndex = 10;
    defaultType = 1;
  }
}
