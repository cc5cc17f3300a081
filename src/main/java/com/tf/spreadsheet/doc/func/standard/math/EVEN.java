/*
 * Rounds one numeric argument away from zero to the next even integer and returns it as a Double.
 * The argument is read and errors are mapped as in the other single-argument functions here: a
 * FunctionException keeps its code, and anything else is logged as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class EVEN extends BaseFunction {

  private static final int[] argTypes = new int[]{1};

  /** Constructor */
  public EVEN() {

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
      return new Double(roundUpToEven(val));
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.debugWithThrowable(TFLog.Category.CALC,
          e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }



  private static synchronized double roundUpToEven(double value) throws FunctionException {
    
    // The sign is set aside and the magnitude rounded up, so both directions move away from zero:
    // -1.2 becomes 2 after ceil(abs), then -2 once the sign is restored.
    boolean negative = (value < 0) ? true : false;
    value = Math.ceil(Math.abs(value));
    // IEEEremainder of an odd integer by 2 is 1 or -1 (for 3 it is -1, because 1.5 rounds to the
    // even 2), so the test is for nonzero rather than for 1; 3 becomes 4 while 2 stays 2.
    double rem = Math.IEEEremainder(value, 2);
    value += (rem == 0) ? 0.0 : 1.0;
    if(negative) {
      value = -value;
    }
    
    if (Double.isInfinite(value) || Double.isNaN(value)) {
      // NaN or Infinite
      throw new FunctionException((byte) 5);
    }    
    return value;
  }

  @Override
  public final int getArgCount() {

    return 1;
  }


}
