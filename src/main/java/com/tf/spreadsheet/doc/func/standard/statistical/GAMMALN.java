/*
 * Computes the natural logarithm of the gamma function with a Lanczos-style series, both as a
 * spreadsheet function and as a static helper that GAMMADIST uses. A non-finite result is reported
 * as error code 5 through an unchecked rethrow, because gammaLn declares no checked exception.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class GAMMALN extends BaseFunction
{
  private static final int[] paramTypes;
  private static final double[] lanczosCoefficients = { 1.000000000190015D, 76.180091729471463D, -86.505320329416776D, 24.014098240830911D, -1.2317395724501551D, 0.0012086509738661791D, -5.3952393849530001E-6D, 2.5066282746310007D };
  
  public GAMMALN()
  {
    defaultType = 1;
    argIndex = 0;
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
      double x = numArg.toDouble(params[0]);
      return new Double(gammaLn(x));
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable t) {
      TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
      return new ErrorValue((byte)2);
    }
  }
  
  public static synchronized double gammaLn(double x)
  {
    int i = 0;
    // The loop reads entries 0 to 6 and divides entries 1 to 6 by x+1 through x+6. Entry 7 is
    // never read; the same value appears as a literal in the final log term.
    double sum = lanczosCoefficients[(i++)]; double xi = x;
    for (int k = 1; k < 7; k++) {
      sum += lanczosCoefficients[(i++)] / ++xi;
    }
    double t = x + 5.5D;
    double let = (x + 0.5D) * Math.log(t) - t;
    // For x = 0 the division by x gives infinity, and the result becomes error code 5. For x = 1
    // the terms cancel to about 0, matching ln Γ(1).
    double xgow = let + Math.log(2.5066282746310007D * sum / x);
    

    if ((Double.isInfinite(xgow)) || (Double.isNaN(xgow))) {
      throw sneakyThrow(new FunctionException((byte)5));
    }
    return xgow;
  }
  
  @Override
  public final int getArgCount()
  {
    return 1;
  }
  
  // throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast is unchecked, so the FunctionException leaves gammaLn undeclared and still reaches
    // the FunctionException catch in evaluate. The throw at the call site only tells the compiler
    // that the call does not return.
    throw (T)thrown;
  }
  
  static
  {
    int[] types = new int[1];
    types[0] = 1;paramTypes = types;
  }
}
