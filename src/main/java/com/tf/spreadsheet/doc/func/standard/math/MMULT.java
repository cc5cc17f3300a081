/*
 * Multiplies two matrices, each given as a number, an ArrayValue or an Object[][], and returns the
 * product as double[][]. evaluate normalizes each argument the same way, returning a top-level
 * reference token's own type code as the error. It shares one converter between both arrays so an
 * error element throws with its code, then passes them to multiply. A FunctionException becomes an
 * ErrorValue; other Throwables are logged and become error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

public class MMULT extends BaseFunction {

  private static final int[] argTypes = new int[]{2, 2};

  /** Constructor */
  public MMULT() {

    defaultType = 1;
    defaultValue = nullValue;
    argIndex = 8;
    paramCount = 17;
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
      
      ArrayValue arr1,arr2;
      // A Number or an Object[][] is wrapped in a new ArrayValue, while an ArrayValue is used as
      // given, so the converter assignment below replaces any converter it already had.
      if(args[0] instanceof Number){
        arr1 = new ArrayValue(args[0]);
      }else if(args[0] instanceof ArrayValue){
        arr1 = (ArrayValue)args[0];
      }else if(args[0] instanceof Object[][]){
        arr1 = new ArrayValue((Object[][])args[0]);
      }else if(args[0] instanceof ReferenceToken){
        
        return new ErrorValue(((ReferenceToken)args[0]).getTypeCode());
        
      }else{
        //wrong.
        return new ErrorValue((byte) 2);
      }
      
      // The second argument is examined only after the first, so when both are reference tokens
      // the first one's code is returned.
      if(args[1] instanceof Number){
        arr2 = new ArrayValue(args[1]);
      }else if(args[1] instanceof ArrayValue){
        arr2 = (ArrayValue)args[1];
      }else if(args[1] instanceof Object[][]){
        arr2 = new ArrayValue((Object[][])args[1]);
      }else if(args[1] instanceof ReferenceToken){
        
        return new ErrorValue(((ReferenceToken)args[1]).getTypeCode());
        
      }else{
        //wrong.
        return new ErrorValue((byte) 2);
      }
        

      // Both arrays share one converter: an error element gives its own error.
      arr2.converter = arr1.converter = new ArrayValue.NumberConverter(){
        
        public double toNumber(Object number) {
          if(number instanceof ReferenceToken){
            throw new FunctionException(((ReferenceToken)number).getTypeCode());
          }
          return ((Number)number).doubleValue();
        }
      };

      return multiply(arr1, arr2);
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.debugWithThrowable(TFLog.Category.CALC,
          e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }


  private static synchronized double[][] multiply(ArrayValue array1, ArrayValue array2) throws FunctionException {

    int lwidth = array1.getRowCount();
    int lheight = array1.getColumnCount();
    int rwidth = array2.getRowCount();
    int rheight = array2.getColumnCount();

    // lwidth and rwidth hold row counts and lheight and rheight column counts; the left column
    // count must equal the right row count, or error code 2 is thrown.
    if(lheight != rwidth) {
      throw new FunctionException((byte) 2);
    }

    // The result has the left operand's rows and the right operand's columns: a 2x3 times a 3x1
    // gives a 2x1.
    double[][] result = new double[lwidth][rheight];

    for(int i = 0; i < lwidth; i++) {
      for(int j = 0; j < rheight; j++) {
        double sum = 0;
        // Each entry is the dot product of a left row with a right column; [[1,2]] times [[3],[4]]
        // gives 1*3 + 2*4 = 11.
        for(int k = 0; k < rwidth; k++) {
          double lower = array1.getDouble(i, k);
          double upper = array2.getDouble(k, j);
          double result2 = lower * upper;
          sum += result2;
        }
        result[i][j] = sum;
      }
    }

    return result;
  }

  @Override
  public final int getArgCount() {

    return 2;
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
