package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.standard.statistical.GAMMALN;

import lombok.SneakyThrows;

public class FACT extends BaseFunction {

  private static final int[] argTypes = new int[]{1};

  /** Constructor */
  public FACT() {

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
      // toInt turns the argument into an int before the factorial, so the result is always the
      // factorial of a whole number.
      int val = toInt(Double.valueOf(na.toDouble(args[0])));
      return new Double(factorial(val));
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.debugWithThrowable(TFLog.Category.CALC,
          e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }



  /**
   * FACT 함수의 실제 계산 수행 루틴
   * @param number int 값
   * @return     FACT의 실행 결과값
   */
  @SneakyThrows
  public static final double factorial(int number) {

    try {
      // This computes n! as exp(lnGamma(n+1)); for example n = 5 gives exp(ln 24... ) = 120, the
      // nearest double, which may be slightly inexact.
      double result = Math.exp(GAMMALN.gammaLn(number + 1));
      // Large n overflows exp to infinity, and that comes back as error code 5.
      if(Double.isInfinite(result) || Double.isNaN(result)) {
        throw new FunctionException((byte) 5);
      }
      return result;
    } catch(FunctionException e) {
      throw e;
    }    
  }

  @Override
  public final int getArgCount() {

    return 1;
  }


}
