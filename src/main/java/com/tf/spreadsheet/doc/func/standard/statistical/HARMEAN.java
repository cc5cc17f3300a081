/*
 * Returns the harmonic mean of the numeric values gathered from the arguments: the count of values
 * divided by the sum of their reciprocals. evaluate collects the arguments into one RangeArg.
 * harmonicMean then walks that range, skipping the entries the iterator rejects, and stores the
 * count of values used back on the range.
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

public class HARMEAN extends BaseFunction
{
  private static final int[] paramTypes;
  
  public HARMEAN()
  {
    defaultType = 1;
    argIndex = 102;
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
      collector.invalidateDE(true);
      RangeArg range = FunctionArgs.evaluateArgs(workbook, cellCol, params, collector);
      
      return new Double(harmonicMean(range));
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable t) {
      TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
      return new ErrorValue((byte)2);
    }
  }
  
  private static double harmonicMean(RangeArg range)
    throws FunctionException
  {
    int count = 0;
    double tsd = 0.0D;
    // Entries that raise SkipException are ignored and add nothing to the sum or the count.
    for (ValueIterator it = range.iterator(); it.hasNext();) {
      try {
        double v = it.nextValue();
        // Zero or negative values stop with error code 5. A NaN passes this test, makes tsd NaN
        // and then fails the final check with the same code.
        if (v <= 0.0D) {
          throw new FunctionException((byte)5);
        }
        tsd += 1.0D / v;
        count++;
      }
      catch (SkipException e) {}
    }
    range.setCount(count);
    

    // With no values tsd stays 0, which gives error code 6 instead of a division by zero.
    if (tsd == 0.0D) {
      throw new FunctionException((byte)6);
    }
    // Example: the values 1, 2 and 4 give tsd = 1 + 0.5 + 0.25 = 1.75 and a mean of 3/1.75 ≈
    // 1.714.
    double mean = count / tsd;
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
