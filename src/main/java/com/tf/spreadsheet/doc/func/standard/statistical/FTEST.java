/*
 * Returns the two-tailed F-test probability for the variances of two ranges. evaluate collects
 * both ranges and rejects any range whose values are all the same. It then takes each range's
 * sample variance and count and puts the larger variance over the smaller. The ratio is turned
 * into a probability through BETADIST.regularizedBeta. A FunctionException becomes an ErrorValue;
 * other failures are logged and become error code 2.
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

public class FTEST extends BaseFunction
{
  private static final int[] paramTypes;
  
  public FTEST()
  {
    defaultType = 1;
    defaultValue = nameError;
    argIndex = 2;
    paramCount = 17;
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
      collector.apply(cellCol, 1028, 0);
      RangeArg rx = FunctionArgs.evaluateArgs(workbook, cellCol, new Object[] { params[0] }, collector);
      RangeArg ry = FunctionArgs.evaluateArgs(workbook, cellCol, new Object[] { params[1] }, collector);
      

      // A constant range has zero sample variance, which would leave the variance ratio dividing
      // by zero. A range with no readable values also counts as constant here, so both cases give
      // error code 1.
      if ((allValuesEqual(rx)) || (allValuesEqual(ry))) {
        throw new FunctionException((byte)1);
      }
      double v1 = VarianceRegression.sampleVariance(rx);
      double v2 = VarianceRegression.sampleVariance(ry);
      

      int n1 = rx.getCount();
      int n2 = ry.getCount();
      if ((n1 == 0) || (n2 == 0)) {
        throw new FunctionException((byte)5);
      }
      if ((n1 < 2) || (n2 < 2)) {
        throw new FunctionException((byte)1);
      }
      




      double f = 0.0D;
      double d1 = 0.0D;
      double d2 = 0.0D;
      double τ = 0.0D;
      // The larger variance goes on top, and each degree of freedom follows its own variance.
      // Equal variances take the else branch with f = 1.
      if (v1 > v2) {
        f = v1 / v2;
        d1 = n1 - 1;
        d2 = n2 - 1;
      } else {
        f = v2 / v1;
        d1 = n2 - 1;
        d2 = n1 - 1;
      }
      // Example: v1=4, v2=1 and n1=n2=3 give f=4, d1=d2=2 and z = 2/(2+2·4) = 0.2. τ from
      // regularizedBeta is then doubled, and a doubled value above 1 is folded back as 2 − p.
      double z = d2 / (d2 + d1 * f);
      τ = BETADIST.regularizedBeta(0.5D * d2, 0.5D * d1, z);
      double p = 2.0D * τ;
      if (p > 1.0D) {
        p = 2.0D - p;
      }
      if ((Double.isInfinite(p)) || (Double.isNaN(p))) {
        throw new FunctionException((byte)5);
      }
      return new Double(p);
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable t) {
      TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
      return new ErrorValue((byte)2);
    }
  }
  
  // true when every value of the range is the same; also stores the value count
  private static boolean allValuesEqual(RangeArg range)
    throws FunctionException
  {
    int count = 0;
    ValueIterator it = range.iterator();
    while (it.hasNext())
    {
      try {
        double last = it.nextValue();
        // The outer loop passes over leading skipped values. Once one value is read, the rest are
        // compared with it, and the first different value returns false without updating the range
        // count. count includes that first value, so three equal values store 3.
        for (count = 1; it.hasNext();) {
          try {
            if (last != it.nextValue()) return false;
            count++;
          } catch (SkipException e) {}
        }
        range.setCount(count);
        break;
      } catch (SkipException e) {
      }
    }
    return true;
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
    int[] types = new int[2];
    types[0] = 2;types[1] = 2;paramTypes = types;
  }
}
