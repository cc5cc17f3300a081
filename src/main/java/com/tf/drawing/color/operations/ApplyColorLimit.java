/*
 * Clamps each of the three color components and alpha of an RgbColor into the range 0 to 1, in
 * place. It holds no state, so any two instances are equal and share one hash code.
 */
package com.tf.drawing.color.operations;

import com.tf.base.TFLog;

public class ApplyColorLimit implements IColorOperation {
  @Override
  public Object clone() {
    return copy();
  }

  @Override
  public final void apply(RgbColor rgbVal) {
    // Each bound is tested on its own: 1.4 becomes 1, -0.2 becomes 0, and 0.5 is left as is.
    if(rgbVal.first < 0)
      rgbVal.first = 0;
    if(rgbVal.first > 1)
      rgbVal.first = 1;
    if(rgbVal.second < 0)
      rgbVal.second = 0;
    if(rgbVal.second > 1)
      rgbVal.second = 1;
    if(rgbVal.third < 0)
      rgbVal.third = 0;
    if(rgbVal.third > 1)
      rgbVal.third = 1;
    if(rgbVal.alpha < 0)
      rgbVal.alpha = 0;
    if(rgbVal.alpha > 1)
      rgbVal.alpha = 1;
  }

  @Override
  public final IColorOperation copy() {
    ApplyColorLimit clone = null;
    try {
      clone = (ApplyColorLimit) super.clone();
    } catch (CloneNotSupportedException e) {
      TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
    }
    return clone;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ApplyColorLimit) {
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
