package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;

public class PI extends BaseFunction {

  private static final int[] argTypes = new int[]{};

  /** Constructor */
  public PI() {

    argIndex = 3;
    paramCount = 0;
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
      // Takes no arguments and always returns Math.PI, so the catch block is only a formality.
      return new Double(Math.PI);
    } catch (Throwable e) {
      TFLog.debugWithThrowable(TFLog.Category.CALC,
          e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }

  @Override
  public final int getArgCount() {

    // Returns 1 even though paramCount is 0 and the argument-type list is empty.
    return 1;
  }


}
