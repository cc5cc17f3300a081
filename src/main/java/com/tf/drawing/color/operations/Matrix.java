/*
 * Stores a rectangular grid of floats that set writes one cell at a time. Two matrices are equal
 * when they have the same dimensions and the same cell values.
 */
package com.tf.drawing.color.operations;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * 
 *The matrix class.
   *   
*/
public class Matrix implements Serializable {
  private static final long serialVersionUID = -3798728989185759883L;

  /**
   * The values.
   */
  protected float[][] mat = null;

  /**
   * Initialize.
   * 
   * @param rowSize The row size.
   * @param colSize The column size.
   */
  public Matrix(int rowSize, int colSize) {
    // Array.newInstance with two sizes creates rowSize rows of colSize floats, all zero. A
    // negative size throws NegativeArraySizeException.
    mat = (float[][]) Array.newInstance(float.class, new int[]{rowSize, colSize});
  }

  public final void set(int rowIndex, int colIndex, float value) {
    mat[rowIndex][colIndex] = value;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Matrix) {
      Matrix matrix = (Matrix) obj;
      // compare dimension
      if (mat.length != matrix.mat.length ||
          mat[0].length != matrix.mat[0].length) {
        return false;
      }
      // start comparing
      for (int r = 0; r < mat.length; r++) {
        for (int c = 0; c < mat[0].length; c++) {
          // Cells are compared with !=, with no tolerance, so values that differ only in the last
          // float bit make the matrices unequal.
          if (mat[r][c] != matrix.mat[r][c]) {
            return false;
          }
        }
      }
      return true;
    }
    else {
      return false;
    }
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + Arrays.deepHashCode(mat);
    return result;
  }
}
