package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

import lombok.SneakyThrows;

/**
 * Single-argument COSH; any failure becomes an ErrorValue, never an exception out of evaluate.
 */
public class COSH extends BaseFunction {

  private static final int[] argTypes = new int[] {1};

  /** Constructor */
  public COSH() {

    argIndex = 0;
    paramCount = 1;
  }

  /**
   * 인자의 타입을 반환한다.
   *
   *@return 인자의 타입
   */
  @Override
  public final int[] getArgumentTypes() {

    return argTypes;
  }

  /**
   * 함수를 수행한다.
   *
   *@param wb             workbook
   *@param args           argument array
   *@param row            referenced cell's row
   *@param col            referenced cell's column
   *@return 계산된 결과값
   */
  @Override
  protected final Object evaluate(Workbook wb, Object[] args, int row, int col, int mask,
                                  int textCompare, int wildCompile, byte referer, boolean isXSearch) {
    try {
      NumericArgument na = getNumericArgument(wb);
      na.apply(row, col, mask);
      double val = na.toDouble(args[0]);
      // The cosh helper signals overflow by throwing FunctionException through SneakyThrows, and
      // that exception is caught just below.
      return new Double(cosh(val));
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.debugWithThrowable(TFLog.Category.CALC,
          e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }

  /**
   * COSH의 처리가 실제 수행되는 부분이다.
   * COSH = ( e^x + e^(-x) ) / 2 
   *@param a double 값
   *@return <code>cosh(a)</code> 처리 결과
   * @throws FunctionException Double.isInfinite or  Double.isNaN인 경우
   */
  @SneakyThrows
  public static final double cosh(double a)  {

    // Both exponentials overflow once |a| is above about 710, so large arguments end up as
    // infinity and are reported as error code 5, not returned.
    double result = (Math.exp(a) + Math.exp(-a)) / 2;
    if(Double.isInfinite(result) || Double.isNaN(result)) {
      throw new FunctionException((byte) 5);
    }
    
    return result;
  }

  @Override
  public final int getArgCount() {

    return 1;
  }

  /**
   * 휘발성 함수인지 여부값을 반환
   *@return 휘발성 여부
   */
  @Override
  public final boolean isVolatile() {
    return true;
  }
}
