/*
 * Turns a Macaulay duration into a modified duration. evaluate reads settlement, maturity, coupon,
 * yield, frequency and an optional basis, asks DURATION.macaulayDuration for the duration, and
 * divides it by one plus the per-period yield. No input checks are made here, and a
 * FunctionException thrown during the call is returned as an ErrorValue with its code. Other
 * Throwables, such as indexing past a too-short argv, are logged and give error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class MDURATION extends BaseFunction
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
      double coupon = numArg.toDouble(argv[2]);
      double yield = numArg.toDouble(argv[3]);
      int frequency = toInt(Double.valueOf(numArg.toDouble(argv[4])));
      // Basis is read only when exactly six arguments were passed and the sixth is not a
      // MissingArgument; otherwise it is 0.
      int basis = (argv.length == 6) && (!(argv[5] instanceof MissingArgument)) ? toInt(Double.valueOf(numArg.toDouble(argv[5]))) : 0;
      boolean isDate1904 = workbook.getSettings().isDate1904();

      double durartionMac = DURATION.macaulayDuration(isDate1904, settlement, maturity, coupon, yield, frequency, basis);
      // Example: a Macaulay duration of 5.0 with yield 0.08 and frequency 2 gives 5.0 / 1.04 ≈
      // 4.8077.
      double modifiedDuration = durartionMac / (1.0D + yield / frequency);

      return new Double(modifiedDuration);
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
    3
  };

  private static final int FLAGS[] =
  {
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

  public MDURATION()
  {
    paramCount = 1;
    argIndex = 53;
    defaultType = 1;
  }
}
