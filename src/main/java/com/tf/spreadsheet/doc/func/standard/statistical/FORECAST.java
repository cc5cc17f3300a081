/*
 * Predicts a y value for a given x from a least-squares straight line through paired known y and
 * known x ranges. evaluate converts the target x and gathers both ranges through one collector. It
 * then hands them to computeForecast, which sums the pairs and solves for slope and intercept. A
 * FunctionException becomes an ErrorValue with its code; any other failure is logged and becomes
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
import com.tf.spreadsheet.doc.func.NumericArgument;

public class FORECAST extends BaseFunction
{
  private static final int[] paramTypes;
  
  public FORECAST()
  {
    defaultType = 1;
    argIndex = 40;
    paramCount = 6;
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
      

      // The collector is configured once and reused for both range arguments: params[1] holds the
      // known y values and params[2] the known x values.
      ArgumentCollector collector = getFirstCollector(workbook);
      collector.apply(cellCol, 1073742852, 16777473);
      RangeArg y = FunctionArgs.evaluateArgs(workbook, cellCol, new Object[] { params[1] }, collector);
      RangeArg xs = FunctionArgs.evaluateArgs(workbook, cellCol, new Object[] { params[2] }, collector);
      
      double fx = computeForecast(x, y, xs);
      return new Double(fx);
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable t) {
      TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
      return new ErrorValue((byte)2);
    }
  }
  
  private static double computeForecast(double x, RangeArg y, RangeArg xs)
    throws FunctionException
  {
    // Ranges whose value counts differ raise error code 6 before any pairing is tried.
    if (xs.getCount() != y.getCount()) {
      throw new FunctionException((byte)6);
    }
    int n = 0;
    double sumXY = 0.0D;
    double sumX = 0.0D;
    double sumY = 0.0D;
    double sumX2 = 0.0D;
    ValueIterator xi = xs.iterator();
    ValueIterator yi = y.iterator();
    for (;;)
    {
      if (!xi.hasNext()) {
        break;
      }
      yi.hasNext();
      double xd;
      try
      {
        xd = xi.nextValue();
      } catch (SkipException e) {
        // keep the y iterator aligned with the skipped x value
        try { yi.nextValue();
        } catch (SkipException e1) {}
        continue;
      }
      // When the y value is skipped after x was read, the pair is dropped and neither side enters
      // the sums.
      try {
        double yd = yi.nextValue();
        sumX2 += xd * xd;
        sumXY += xd * yd;
        sumX += xd;
        sumY += yd;
        n++;
      }
      catch (SkipException e) {}

    }
    




    double N = n;
    // In exact arithmetic DEN is zero with no pairs, with a single pair, or when all x values are
    // equal, which gives error code 1. Example: x 1,2,3 and y 2,4,6 give N=3, sumX=6, sumY=12,
    // sumX2=14, sumXY=28 and DEN=6. The slope b is 2 and the intercept a is 0, so x=4 forecasts 8.
    double DEN = N * sumX2 - sumX * sumX;
    if (DEN == 0.0D) {
      throw new FunctionException((byte)1);
    }
    double b = (N * sumXY - sumX * sumY) / DEN;
    double a = (sumY * sumX2 - sumX * sumXY) / DEN;double fx = b * x + a;
    if ((Double.isInfinite(fx)) || (Double.isNaN(fx))) {
      throw new FunctionException((byte)5);
    }
    return fx;
  }
  
  @Override
  public final int getArgCount()
  {
    return 1;
  }
  
  static
  {
    int[] types = new int[3];
    types[0] = 1;types[1] = 2;types[2] = 2;paramTypes = types;
  }
}
