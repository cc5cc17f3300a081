/*
 * Evaluates the gamma distribution with shape α and scale β at x, either as a density or as a
 * cumulative probability. evaluate converts three numbers and a boolean flag and passes them to
 * gammaDist, which GAMMAINV also calls directly.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.BoolArgFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class GAMMADIST extends BaseFunction
{
  private static final int[] paramTypes;
  
  public GAMMADIST()
  {
    defaultType = 1;
    argIndex = 35;
    paramCount = 9;
  }
  
  @Override
  public final int[] getArgumentTypes()
  {
    return paramTypes;
  }
  
  @Override
  protected final Object evaluate(Workbook workbook, Object[] params, int cellCol, int cellRow, int resultCol, int resultRow, int arrayCols, byte arrayFlags, boolean inherit)
  {
    try
    {
      NumericArgument numArg = getNumericArgument(workbook);
      numArg.apply(cellCol, cellRow, resultCol);
      double x = numArg.toDouble(params[0]);
      double α = numArg.toDouble(params[1]);
      double β = numArg.toDouble(params[2]);
      

      BoolArgFunction boolArg = getBoolArgument(workbook);
      boolArg.apply(cellCol, cellRow, resultCol);
      boolean cum = boolArg.toBoolean(params[3]);
      return new Double(gammaDist(x, α, β, cum));
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable t) {
      TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
      return new ErrorValue((byte)2);
    }
  }
  
  /**
   * Being static and synchronized, it locks the class, so concurrent callers run it one at a time.
   * A negative x or a non-positive α or β gives error code 5.
   */
  public static final synchronized double gammaDist(double x, double α, double β, boolean cumulative)
    throws FunctionException
  {
    if ((x < 0.0D) || (α <= 0.0D) || (β <= 0.0D)) {
      throw new FunctionException((byte)5);
    }
    // x = 0 returns 0 in both modes, before either formula runs.
    if (x == 0.0D) return 0.0D;
    double f = 0.0D;
    if (cumulative) {
      // The cumulative value comes from BETAINV.gammaP, called with the shape and with x divided
      // by the scale.
      f = BETAINV.gammaP(α, x / β);
    } else {
      // td is β^α·Γ(α), with Γ recovered as the exp of GAMMALN.gammaLn. Example: x=2, α=1 and β=2
      // give td = 2, so the density is 2^0·e^−1/2 ≈ 0.1839.
      double td = Math.pow(β, α) * Math.exp(GAMMALN.gammaLn(α));
      f = Math.pow(x, α - 1.0D) * Math.exp(-x / β) / td;
    }
    

    if ((Double.isInfinite(f)) || (Double.isNaN(f))) {
      throw new FunctionException((byte)5);
    }
    return f;
  }
  
  @Override
  public final int getArgCount()
  {
    return 1;
  }
  
  static
  {
    int[] types = new int[4];
    types[0] = 1;types[1] = 1;types[2] = 1;types[3] = 1;paramTypes = types;
  }
}
