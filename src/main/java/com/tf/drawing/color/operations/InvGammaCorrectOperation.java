/*
 * Converts an RgbColor from sRGB to linear values in place by passing it to
 * GammaCorrection.invGammaCorrect. It holds no state, so all instances are equal and share one
 * hash. The factory runs it before an edit and GammaCorrectOperation after it.
 */
package com.tf.drawing.color.operations;

import com.tf.base.TFLog;
import com.tf.drawing.openxml.drawingml.defaultImpl.GammaCorrection;

/**
 * 
 * @exclude
 */
public class InvGammaCorrectOperation implements IColorOperation {
  @Override
  public Object clone() {
    return copy();
  }

  @Override
  public final void apply(RgbColor rgbVal) {
    rgbVal.set(GammaCorrection.invGammaCorrect(rgbVal));
  }

  @Override
  public final IColorOperation copy() {
    InvGammaCorrectOperation clone = null;
    try {
      clone = (InvGammaCorrectOperation) super.clone();
    } catch (CloneNotSupportedException e) {
      TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
    }
    return clone;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof InvGammaCorrectOperation) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return this.getClass().hashCode();
  }
}
