/*
 * Multiplies one numeric spreadsheet argument by a fixed factor and returns it as a Double.
 * evaluate gets a NumericArgument from the base class, applies the cell position and mask, reads
 * args[0] as a double and passes it to toDegrees. A FunctionException becomes an ErrorValue with
 * its own code, and any other Throwable, such as an index error when args is empty, is logged and
 * becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class DEGREES extends BaseFunction {

  private static final int[] argTypes = new int[]{1};

  /** Constructor */
  public DEGREES() {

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
      double angle = na.toDouble(args[0]);
      return new Double(toDegrees(angle));
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.debugWithThrowable(TFLog.Category.CALC,
          e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }



  /**
   * The product is checked after multiplying: 2 gives 114.5915590261646, while 1e307 overflows
   * past Double.MAX_VALUE to infinity and throws error code 5, as does a NaN input.
   */
  private static synchronized double toDegrees(double a) throws FunctionException {
    
    double result = 57.2957795130823 * a;
    if (Double.isInfinite(result) || Double.isNaN(result)) {
      // NaN or Infinite
      throw new FunctionException((byte) 5);
    }

    return result;
  }

  @Override
  public final int getArgCount() {

    return 1;
  }


}
