/*
 * Returns the geometric mean of all numeric values gathered from the arguments. evaluate collects
 * the arguments into one RangeArg. geometricMean then walks that range, ignores entries the
 * iterator skips, sums the logarithms of the values, and stores back on the range the number of
 * values used. A FunctionException becomes an ErrorValue; other failures are logged and become
 * error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;

public class GEOMEAN extends BaseFunction
{
  private static final int[] paramTypes;
  
  public GEOMEAN()
  {
    defaultType = 1;
    argIndex = 98;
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
      ArgumentCollector collector = getFirstCollector(workbook);
      collector.apply(cellCol, 0, 0);
      RangeArg range = FunctionArgs.evaluateArgs(workbook, cellCol, params, collector);
      collector.invalidateDE(true);
      
      return new Double(geometricMean(range));
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable t) {
      TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
      return new ErrorValue((byte)2);
    }
  }
  
  private static double geometricMean(RangeArg range)
    throws FunctionException
  {
    int count = 0;
    double logSum = 0.0D;
    // Entries that raise SkipException are ignored and do not end the loop.
    for (ValueIterator it = range.iterator(); it.hasNext();) {
      try {
        double v = it.nextValue();
        // The negated test also catches NaN, so zero, negative and NaN values all stop at once
        // with error code 5.
        if (!(v > 0.0D)) {
          throw new FunctionException((byte)5);
        }
        // Logarithms are summed so that long ranges of large or small values neither overflow
        // nor underflow.
        logSum += Math.log(v);
        count++;
      }
      catch (SkipException e) {}
    }
    // The count leaves out skipped entries. Example: the values 2 and 8 give logSum = ln 16 and
    // count 2, so the mean is exp(ln 4) = 4.
    range.setCount(count);
    

    // With no values count is 0, so the exponent is NaN, and error 5 is raised for the empty
    // range.
    double mean = Math.exp(logSum / count);
    if ((Double.isInfinite(mean)) || (Double.isNaN(mean))) {
      throw new FunctionException((byte)5);
    }
    return mean;
  }
  
  @Override
  public final int getArgCount()
  {
    return 1;
  }
  
  @Override
  public final boolean isVolatile()
  {
    return true;
  }
  
  @Override
  public final boolean isScalar()
  {
    return false;
  }
  
  static
  {
    int[] types = new int[1];
    types[0] = 6;paramTypes = types;
  }
}
