package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.MatrixUtil;

public class MDETERM extends BaseFunction {

  private static final int[] argTypes = new int[]{2};

  /** Constructor */
  public MDETERM() {

    argIndex = 50;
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
      
      ArrayValue arr;
      // A single number becomes a one-cell array, so MDETERM(5) is the determinant of a 1x1
      // matrix, which is 5.
      if(args[0] instanceof Number){
        arr = new ArrayValue(args[0]);
      }else if(args[0] instanceof ArrayValue){
        arr = (ArrayValue)args[0];
      }else if(args[0] instanceof Object[][]){
        arr = new ArrayValue((Object[][])args[0]);
      }else if(args[0] instanceof ReferenceToken){
        
        // A reference that reaches here as a token gives the token's own type code as the error
        // value.
        return new ErrorValue(((ReferenceToken)args[0]).getTypeCode());
        
      }else{
        //wrong.
        return new ErrorValue((byte) 2);
      }
        
      // An error element gives its own error; any other non-numeric cell throws
      // ClassCastException, which ends up as error code 2.
      arr.converter = new ArrayValue.NumberConverter(){

        
        public double toNumber(Object number) {
          if(number instanceof ReferenceToken){
            throw new FunctionException(((ReferenceToken)number).getTypeCode());
          }
          return ((Number)number).doubleValue();
        }
      };

      return new Double(determinant(arr));
      
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.debugWithThrowable(TFLog.Category.CALC,
          e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }

  /**
   * The determinant helper is a static synchronized method, so determinant calls run one at a time
   * across all instances.
   */
  private static synchronized double determinant(ArrayValue rangeArg) throws FunctionException {
    
    // A NaN or infinite determinant from MatrixUtil is reported as error code 5.
    double result = MatrixUtil.determinant(rangeArg);
    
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
