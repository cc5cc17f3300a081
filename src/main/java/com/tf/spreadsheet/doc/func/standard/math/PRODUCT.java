/*
 * Multiplies the numeric values gathered from its arguments and returns a Double. evaluate sets
 * the first ArgumentCollector to skip text and logical values, has FunctionArgs.evaluateArgs build
 * a RangeArg, and hands it to productOfRefs. productOfValues does the same reduction over a plain
 * double array. A FunctionException keeps its code, and other Throwables are logged as error code
 * 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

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

import lombok.SneakyThrows;

public class PRODUCT extends BaseFunction {

  private static final int[] argTypes = new int[]{6};

  /** Constructor */
  public PRODUCT() {

    defaultType = 1;
    argIndex = 103;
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
   * @param wb           workbook
   * @param args        argument array
   * @param row          referenced cell's row
   * @param col         referenced cell's column
   * @return 계산된 결과값
   */
  @Override
  protected final Object evaluate(Workbook wb, Object[] args, int row, int col, int mask,
                                  int textCompare, int wildCompile, byte referer, boolean isXSearch) {

    try {
      ArgumentCollector ac = getFirstCollector(wb);
      ac.apply(row, 2, 0);
      ac.setSkipText(true);
      ac.setSkipLogical(true);

      RangeArg ra = FunctionArgs.evaluateArgs(wb, row, args, ac);
      double result = productOfRefs(ra);

      return new Double(result);
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.debugWithThrowable(TFLog.Category.CALC,
          e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }

  /**
   * Common product value calculation for values
   */
  public static synchronized double productOfValues(double[] values) throws FunctionException {

    double result;

    int count = values.length;
    // An empty array gives 0 rather than the empty product 1, and it returns before the overflow
    // check; {2, 3, 4} gives 24.
    if (count == 0) {
      result = 0.0;
    } else {
      result = 1.0;
      for (int index = 0; index < count; index++) {
        result *= values[index];
      }

      if (Double.isInfinite(result) || Double.isNaN(result)) {
        // NaN or Infinite
        throw new FunctionException((byte) 5);
      }
    }
    return result;
  }

  /**
   * Common product value calculation for references
   */
  @SneakyThrows
  public static synchronized double productOfRefs(RangeArg range) {

    double result = 1.0F;

    ValueIterator iter = range.iterator();
    int count = 0;
    while (iter.hasNext()) {
      try {
        // A value whose nextDouble throws SkipException is left out of both the product and the
        // count.
        double value = iter.nextDouble();
        result *= value;
        count++;
      } catch (SkipException e) {
        // ignore
      }
    }

    // Overflow or NaN anywhere fails with error code 5: 1e200 times 1e200 is infinite, and 0 times
    // an infinite value is NaN.
    if (Double.isInfinite(result) || Double.isNaN(result)) {
      // NaN or Infinite
      throw new FunctionException((byte) 5);
    }
    // With nothing counted, the product is still 1.0, so the check above passes and the result is
    // forced to 0, matching productOfValues.
    if (count == 0) {
      result = 0.0;
    }

    return result;
  }

  @Override
  public final int getArgCount() {

    return 1;
  }

  /**
   * 휘발성 함수인지 여부값을 반환
   * @return 휘발성 여부
   */
  @Override
  public final boolean isVolatile() {
    return true;
  }

  @Override
  public final boolean isScalar() {
    return false;
  }
}
