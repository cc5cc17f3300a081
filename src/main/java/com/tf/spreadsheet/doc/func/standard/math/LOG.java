package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class LOG extends BaseFunction {

  private static final int[] argTypes = new int[]{1, 1};

  /** Constructor */
  public LOG() {

    defaultType = 1;
    argIndex = 6;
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
      double number = na.toDouble(args[0]);
      // With one argument the base defaults to 10, so LOG(100) is 2.
      double base = 10.0;
      if (args.length == 2) {
        base = na.toDouble(args[1]);
      }

      // check argument
      if (number <= 0.0f || base <= 0.0f) {
        throw new FunctionException((byte) 5);
      }
      // A base of 1 would make the denominator ln 1 = 0, so it is rejected with code 1 before
      // dividing.
      if (base == 1.0f) {
        throw new FunctionException((byte) 1);
      }
      
      // Change of base: LOG(8,2) = ln 8 / ln 2 = 3; base 10 directly, so LOG(1000) is exactly 3.
      double result = base == 10.0 ? Math.log10(number) : Math.log(number) / Math.log(base);
      return new Double(result);
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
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
