/*
 * Finds the x at which the cumulative gamma distribution with shape α and scale β reaches
 * probability p. inverseGamma runs a secant search on gammaCdfDiff, which subtracts p from
 * GAMMADIST.gammaDist, so the root of that difference is the wanted x.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class GAMMAINV extends BaseFunction
{
  private static final int[] paramTypes;
  
  public GAMMAINV()
  {
    defaultType = 1;
    argIndex = 10;
    paramCount = 1;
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
      double p = numArg.toDouble(params[0]);
      double α = numArg.toDouble(params[1]);
      double β = numArg.toDouble(params[2]);
      
      return new Double(inverseGamma(p, α, β));
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable t) {
      TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
      return new ErrorValue((byte)2);
    }
  }
  
  private static double inverseGamma(double p, double α, double β)
    throws FunctionException
  {
    // Up to 99 secant steps start from two fixed points and stop once a new estimate moves less
    // than ε from the previous one.
    int n = 100;
    double ε = 3.E-7D;
    double a = 9.12345D;
    double b = 1.54321D;
    
    double c0 = 0.0D;
    // If α or β is not positive, this first call already throws error code 5 from gammaDist, which
    // evaluate turns into an ErrorValue. A later evaluation at a negative estimate fails the same
    // way.
    double f0 = gammaCdfDiff(p, a, α, β);
    double f1 = gammaCdfDiff(p, b, α, β);
    // secant iteration; returns the last estimate when it does not converge
    for (int i = 1; i < n; i++) {
      c0 = b - (b - a) * f1 / (f1 - f0);
      if (Math.abs(c0 - b) < ε) {
        break;
      }
      double f2 = gammaCdfDiff(p, c0, α, β);
      // The oldest point is dropped, so each step works from the two latest estimates and their
      // differences.
      a = b;b = c0;
      f0 = f1;f1 = f2;
    }
    return c0;
  }
  
  private static double gammaCdfDiff(double p, double v, double α, double β)
    throws FunctionException
  {
    return GAMMADIST.gammaDist(v, α, β, true) - p;
  }
  
  @Override
  public final int getArgCount()
  {
    return 1;
  }
  
  static
  {
    int[] types = new int[3];
    types[0] = 1;types[1] = 1;types[2] = 1;paramTypes = types;
  }
}
