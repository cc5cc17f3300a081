/*
 * Fits an exponential curve to known y values and returns fitted y values for new x values as a
 * two-dimensional array. evaluate turns the arguments into matrices and fills in defaults.
 * computeGrowth then takes the logarithm of every y and passes those logs, the x matrices and the
 * constant flag to TREND.computeTrend. It exponentiates each value the trend returns. A
 * FunctionException becomes an ErrorValue; other failures are logged as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.statistical.TREND;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.lang.reflect.Array;

public class GROWTH extends BaseFunction
{
  /**
   * paramTypes is returned by getArgumentTypes and defaultTypes by getParamTypes; the two differ
   * only in their last two entries.
   */
  private static final int[] paramTypes;
  private static final int[] defaultTypes;
  
  public GROWTH()
  {
    defaultType = 1;
    argIndex = 96;
    paramCount = 32;
  }
  
  @Override
  public final int[] getArgumentTypes()
  {
    return paramTypes;
  }
  
  @Override
  public final int[] getParamTypes()
  {
    return defaultTypes;
  }
  
  @Override
  protected final Object evaluate(Workbook workbook, Object[] params, int cellCol, int cellRow, int resultCol, int resultRow, int arrayCols, byte arrayFlags, boolean inherit)
  {
    try
    {
      ArrayValue y_values = MatrixFunctions.toMatrix(workbook, cellCol, params[0]);
      ArrayValue x_values = null;
      ArrayValue x_new_values = null;
      boolean isConstant = true;
      // The trailing arguments are optional. A missing or null known-x or new-x argument stays
      // null here and is filled in below. The constant flag stays true unless params[3] is present
      // and not a MissingArgument.
      if (params.length > 1) {
        if ((params[1] != null) && (!(params[1] instanceof MissingArgument))) {
          x_values = MatrixFunctions.toMatrix(workbook, cellCol, params[1]);
        }
        if (params.length > 2) {
          if ((params[2] != null) && (!(params[2] instanceof MissingArgument))) {
            x_new_values = MatrixFunctions.toMatrix(workbook, cellCol, params[2]);
          }
          if ((params.length > 3) && (!(params[3] instanceof MissingArgument))) {
            Object arg = FormulaValues.evaluateWithMode(100, workbook, cellCol, (byte)64, params[3], 0, 0);
            isConstant = ValueConverter.toBoolean(false, arg);
          }
        }
      }
      // Without known x values, a sequence vector sized by the number of y elements is used.
      // Without new x values, the fitted values are returned for the known x values themselves.
      if (x_values == null) {
        x_values = MatrixFunctions.sequenceVector(MatrixFunctions.countElements(y_values));
      }
      if (x_new_values == null) {
        x_new_values = x_values;
      }
      return computeGrowth(y_values, x_values, x_new_values, isConstant);
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable t) {
      TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
      return new ErrorValue((byte)2);
    }
  }
  
  public static Object[][] computeGrowth(ArrayValue y_values, ArrayValue x_values, ArrayValue x_new_values, boolean isConstant)
    throws FunctionException
  {
    ArrayValue ln_y_values = MatrixFunctions.logMatrix(y_values, 0);
    Object[][] results = TREND.computeTrend(ln_y_values, x_values, x_new_values, isConstant);
    double[][] fs = MatrixFunctions.toDoubleMatrix(results);
    Object[][] growth_results;
    if (fs == null) {
      growth_results = null;
    } else {
      // The output keeps the row and column counts of the trend result. Each value is
      // exponentiated to undo the logarithm and then passed through TextUtil.cleanFloatNoise; for
      // example, a trend value of 4·ln 2 becomes 16.
      int[] dims = new int[2];dims[0] = results.length;dims[1] = results[0].length;
      growth_results = (Object[][])Array.newInstance(Object.class, dims);
      for (int i = 0; i < fs.length; i++) {
        for (int j = 0; j < fs[0].length; j++) {
          growth_results[i][j] = new Double(TextUtil.cleanFloatNoise(Math.exp(fs[i][j])));
        }
      }
    }
    


    return growth_results;
  }
  
  @Override
  public final int getArgCount()
  {
    return 2;
  }
  
  @Override
  public final boolean isVolatile()
  {
    return true;
  }
  
  static
  {
    int[] types = new int[4];
    types[0] = 3;types[1] = 3;types[2] = 3;types[3] = 3;paramTypes = types;
    

    types = new int[4];
    types[0] = 3;types[1] = 3;types[2] = 1;types[3] = 1;defaultTypes = types;
  }
}
