/*
 * Converts one numeric argument into its hyperbolic tangent, the inverse of the Fisher
 * transformation, and returns it as a Double, or as an ErrorValue when the value cannot be
 * produced.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class FISHERINV extends BaseFunction
{
  private static final int[] paramTypes;
  
  public FISHERINV()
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
    try {
      NumericArgument numArg = getNumericArgument(workbook);
      numArg.apply(cellCol, cellRow, resultCol);
      double val = numArg.toDouble(params[0]);
      

      // tanh(val), saturated to +/-1 for large magnitudes
      double e = 1.0D;
      // Beyond ±354 the result is fixed at ±1. exp(2·354) = exp(708) is still a finite double, so
      // the formula runs only where neither exponential overflows. For 0.5 it gives (e − 1)/(e +
      // 1) ≈ 0.4621.
      if (!(val > 354.0D)) {
        if (val < -354.0D) {
          e = -1.0D;
        } else {
          e = (Math.exp(2.0D * val) - 1.0D) / (1.0D + Math.exp(2.0D * val));
        }
      }
      



      // A NaN argument fails both comparisons above and reaches the formula, so it ends here as
      // error code 5.
      if ((Double.isInfinite(e)) || (Double.isNaN(e))) {
        throw new FunctionException((byte)5);
      }
      return new Double(e);
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable t) {
      TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
      return new ErrorValue((byte)2);
    }
  }
  
  @Override
  public final int getArgCount() {
    return 1;
  }
  
  static {
    int[] types = new int[1];
    types[0] = 1;paramTypes = types;
  }
}
