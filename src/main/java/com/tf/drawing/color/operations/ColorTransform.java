/*
 * Wraps a ColorMatrix that starts as identity and applies it to an RgbColor in place. A new
 * transform leaves colors unchanged until cells are changed with set. Copies get their own row
 * arrays, so editing one copy leaves the other as it is.
 */
package com.tf.drawing.color.operations;

import com.tf.base.TFLog;

/**
 * 
 * @exclude
 */
public class ColorTransform implements IColorOperation {
  
  private ColorMatrix matrix = null;
  private float lastInputValue = 0;

  @Override
  public Object clone() {
    return copy();
  }

  /**
   * Inititialize this instance.
   */
  public ColorTransform() {
    // initialize the matrix to identity matrix
    matrix = new ColorMatrix();
    // Because the matrix starts as identity, callers only need to set the cells that differ from
    // it.
    matrix.setIdentity();
  }

  @Override
  public final void apply(RgbColor rgbVal) {
    rgbVal.set(matrix.transform(rgbVal));
  }

  public final void set(int r, int c, float val) {
    matrix.set(r, c, val);
    lastInputValue = val;
  }

  @Override
  public final IColorOperation copy() {
    ColorTransform clone = null;
    try {
      // The matrix rows are copied, so a later set on either one leaves the other as it is.
      clone = (ColorTransform) super.clone();
      // super.clone copies only the matrix reference, so a new ColorMatrix is made here before its
      // rows are filled.
      clone.matrix = new ColorMatrix();
      for (int r = 0; r < matrix.mat.length; r++) {
        clone.matrix.mat[r] = matrix.mat[r].clone();
      }
    } catch (CloneNotSupportedException e) {
      TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
    }
    return clone;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ColorTransform) {
      ColorTransform trans = (ColorTransform) obj;
      boolean ret = true;
      ret &= matrix.equals(trans.matrix);
      return ret;
    }
    else {
      return false;
    }
  }
  
  @Override
  public int hashCode() {
    // A hash based only on the class gives equal transforms equal hashes, since equality depends
    // on matrix values.
    return this.getClass().hashCode();
  }
}
