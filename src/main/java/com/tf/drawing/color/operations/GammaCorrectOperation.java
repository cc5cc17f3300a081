/*
 * Converts an RgbColor from linear to sRGB in place by passing it to GammaCorrection.gammaCorrect.
 * It holds no state, so all instances are equal and share one hash. The factory places it after
 * the edit that follows InvGammaCorrectOperation.
 */
package com.tf.drawing.color.operations;

import com.tf.base.TFLog;
import com.tf.drawing.openxml.drawingml.defaultImpl.GammaCorrection;

/**
 * 
 * @exclude
 */
public class GammaCorrectOperation implements IColorOperation {
  @Override
  public Object clone() {
    return copy();
  }

  @Override
  public final void apply(RgbColor rgbVal) {
    rgbVal.set(GammaCorrection.gammaCorrect(rgbVal));
  }

  @Override
  public final IColorOperation copy() {
    GammaCorrectOperation clone = null;
    try {
      clone = (GammaCorrectOperation) super.clone();
    } catch (CloneNotSupportedException e) {
      TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
    }
    return clone;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof GammaCorrectOperation) {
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
