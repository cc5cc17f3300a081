/*
 * Converts an effective rate and a period count into a nominal rate, periods × ((1 + eff)^(1 /
 * periods) − 1). A FunctionException code is returned as an ErrorValue, and other failures are
 * logged and give error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class NOMINAL extends FFunction
{
  @Override
  protected final Object evaluate(Workbook workbook, Object[] argv, int idx, int type, int curCol, int curRow, int curSheet, byte op, boolean skipBlank)
  {
    try
    {
      NumericArgument numArg = getNumericArgument(workbook);
      numArg.setOffsets(idx, type, curCol, 0, 0);

      double eff = numArg.toDouble(argv[0]);
      double periods = numArg.toDouble(argv[1]);

      double interest = 0.0D;

      // A period count at or above 9.223372036854776E18 skips both the validation and the formula,
      // and the result is 0.
      if (periods >= 9.223372036854776E+18D)
      {
        interest = 0.0D;
      }
      else
      {
        // The period count is used as given, so a fractional value such as 2.5 is not truncated
        // first.
        if ((eff <= 0.0D) || (periods < 1.0D)) throw new FunctionException((byte) 5);

        // Example: eff 0.053543 and periods 4 give 4 × (1.053543^0.25 − 1) ≈ 4 × 0.013125 =
        // 0.0525.
        interest = periods * (Math.pow(eff + 1.0D, 1.0D / periods) - 1.0D);

        // Results at or below 1e-16 are reported as exactly 0.
        if (interest <= 1.E-16D)
        {
          interest = 0.0D;
        }

      }

      return new Double(interest);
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
    3
  };

  private static final int FLAGS[] =
  {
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

  public NOMINAL()
  {
    paramCount = 1;
    argIndex = 1;
    defaultType = 1;
  }
}
