/*
 * Inverts a square matrix, given as a number, an ArrayValue or an Object[][], and returns the
 * inverse as double[][]. evaluate wraps the argument in an ArrayValue and installs a converter
 * that turns error elements into FunctionExceptions. It then calls invertMatrix, which runs
 * Gauss-Jordan elimination with full pivoting, in place, on the array from MatrixUtil.toMatrix.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.MatrixUtil;

public class MINVERSE extends BaseFunction {

  private static final int[] argTypes = new int[]{2};

  /** Constructor */
  public MINVERSE() {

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
    if(args[0] instanceof Number){
      arr = new ArrayValue(args[0]);
    }else if(args[0] instanceof ArrayValue){
      arr = (ArrayValue)args[0];
    }else if(args[0] instanceof Object[][]){
      arr = new ArrayValue((Object[][])args[0]);
    }else if(args[0] instanceof ReferenceToken){
      
      // A top-level reference token is answered with its own type code as the error, without
      // reading any elements.
      return new ErrorValue(((ReferenceToken)args[0]).getTypeCode());
      
    }else{
      //wrong.
      return new ErrorValue((byte) 2);
    }
    
    // An error element gives its own error.
    arr.converter = new ArrayValue.NumberConverter(){
      
      public double toNumber(Object number) {
        if(number instanceof ReferenceToken){
          throw new FunctionException(((ReferenceToken)number).getTypeCode());
        }
        // A non-Number element fails this cast; the ClassCastException is logged and becomes error
        // code 2.
        return ((Number)number).doubleValue();
      }
    };
      return invertMatrix(arr);
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.debugWithThrowable(TFLog.Category.CALC,
          e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }
  
  

  /**
   * Matrix를 inverse하는 적절한 Method를 제공한다.
   */
  private static synchronized double[][] invertMatrix(ArrayValue rangeArg) throws FunctionException {

    int dim = rangeArg.getRowCount();
    int width = rangeArg.getRowCount();
    int height = rangeArg.getColumnCount();

    // This compares the row count with the column count, so non-square input fails with error code
    // 2 before any work.
    if(width != height) {
      throw new FunctionException((byte) 2);
    }

    // pivotj counts how often each column has served as pivot; pivoti and pivotk record the row
    // and column chosen at each step for the final column swaps.
    int pivotj[] = new int[dim];
    int pivoti[] = new int[dim];
    int pivotk[] = new int[dim];

    double[][] A = MatrixUtil.toMatrix(rangeArg);

    int i = 0;
    int j = 0;
    int k = 0;
    int row = 0;
    int col = 0;
    double max = 0.0f;
    for(k = 0; k < dim; k++) {
      max = 0.0f;

      for(i = 0; i < dim; i++) {
        // Only unpivoted rows and columns are searched for the largest magnitude; a column count
        // above 1 aborts with error code 5.
        if(pivotj[i] != 1) {
          for(j = 0; j < dim; j++) {
            if(pivotj[j] == 0) {
              // With >=, ties go to the later element, and an all-zero candidate is still chosen,
              // to be rejected by the isZero test below.
              if(Math.abs(A[i][j]) >= max) {
                max = Math.abs(A[i][j]);
                row = i;
                col = j;
              }
            } else if(pivotj[j] > 1) {
              throw new FunctionException((byte) 5);
            }
          }
        }
      }
      ++(pivotj[col]);
      if(row != col) {
        double tmp = 0.0f;
        for(j = 0; j < dim; j++) {
          tmp = A[row][j];
          A[row][j] = A[col][j];
          A[col][j] = tmp;
        }
      }
      pivoti[k] = row;
      pivotk[k] = col;

      if(MatrixUtil.isZero(A[col][col])) {
        throw new FunctionException((byte) 5);
      }
      
      double tmp = 1 / A[col][col];
      // Setting the pivot to 1 before scaling lets the row hold the inverse in place; for
      // diag(2,4) the pivot 4 at (1,1) is found first and becomes 0.25, then 2 becomes 0.5.
      A[col][col] = 1;

      for(j = 0; j < dim; j++) {
        A[col][j] *= tmp;
      }

      for(j = 0; j < dim; j++) {
        if(j != col) {
          tmp = A[j][col];
          // Zeroing this entry first means the subtraction below leaves -tmp divided by the pivot
          // there.
          A[j][col] = 0;
          for(int m = 0; m < dim; m++) {
            A[j][m] -= A[col][m] * tmp;
          }
        }
      }
    }

    // swap columns back into the original order
    for(j = (dim - 1); j >= 0; j--) {
      // The row swaps permute the inverse's columns, so they are undone in reverse step order.
      if(pivoti[j] != pivotk[j]) {
        for(i = 0; i < dim; i++) {
          double tmp = A[i][pivoti[j]];
          A[i][pivoti[j]] = A[i][pivotk[j]];
          A[i][pivotk[j]] = tmp;
        }
      }
    }
    
    return A;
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
