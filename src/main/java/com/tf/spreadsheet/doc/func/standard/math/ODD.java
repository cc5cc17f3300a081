/*
 * Rounds one numeric argument away from zero to the next odd integer and returns it as a Double. A
 * NaN or infinite result is turned into error code 5, and other exceptions are mapped as in the
 * other functions here.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class ODD extends BaseFunction {

  private static final int[] argTypes = new int[]{1};

  /** Constructor */
  public ODD() {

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
      double uval = (Math.ceil(val));
      double lval = (Math.floor(val));

      // Non-negative values take the ceiling and add 1 if it is even, so 1.5 gives 3 and 0 gives
      // 1. Negative values take the floor and subtract 1 if it is even, so -1.5 gives -3, while -3
      // stays -3 because Java's % leaves -1 there. The abs-then-negate step returns the negative
      // floor value unchanged.
      double result = (val >= 0) ? ((uval % 2d == 0) ?
          uval + 1 : uval) : (-(Math.abs(((lval % 2d == 0d)) ?
              lval - 1 : lval)));

      if(Double.isInfinite(result) || Double.isNaN(result)) {
        throw new FunctionException((byte) 5);
      }

      return new Double(result);
    } catch (FunctionException e) {
      byte errorCode = e.m_error;
      return new ErrorValue(errorCode);
    } catch (Throwable e) {
      TFLog.debugWithThrowable(TFLog.Category.CALC,
          e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }

  @Override
  public final int getArgCount() {

    return 1;
  }


}
