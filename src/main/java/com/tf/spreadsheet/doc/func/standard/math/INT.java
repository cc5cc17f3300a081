/*
 * Returns the largest integer not greater than one numeric argument, as a Double, after the usual
 * NumericArgument read. A FunctionException keeps its code, and any other Throwable is logged and
 * mapped to error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class INT extends BaseFunction {

  private static final int[] argTypes = new int[]{1};

  /** Constructor */
  public INT() {

    argIndex = 0;
    paramCount = 1;
  }

  /**
   * 인자의 타입을 반환한다.
   *
   * @return 인자의 타입
   */
  @Override
  public final int[] getArgumentTypes() {

    return argTypes;
  }

  /**
   * 함수를 수행한다.
   *
   * @param wb          workbook
   * @param args        argument array
   * @param row         referenced cell's row
   * @param col         referenced cell's column
   * @return 계산된 결과값
   */
  @Override
  protected final Object evaluate(Workbook wb, Object[] args, int row, int col, int mask,
                                  int textCompare, int wildCompile, byte referer, boolean isXSearch) {

    try {
      NumericArgument na = getNumericArgument(wb);
      na.apply(row, col, mask);
      double val = na.toDouble(args[0]);
      return new Double(floor(val));
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.debugWithThrowable(TFLog.Category.CALC,
          e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }



  
  /**
   * Math.floor rounds toward negative infinity, so 2.7 gives 2 but -2.5 gives -3. No NaN or
   * infinity check follows, so such inputs come back unchanged as a Double.
   */
  public static synchronized double floor(double a) {
    
    return Math.floor(a);
  }

  @Override
  public final int getArgCount() {

    return 1;
  }


}
