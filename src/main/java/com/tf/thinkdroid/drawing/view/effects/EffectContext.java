/*
 * Reusable drawing scratch state, so effects need no new rectangle or paint each time; reset
 * returns both to a fresh state.
 */
package com.tf.thinkdroid.drawing.view.effects;

import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Scratch state a shape renderer reuses while drawing effects: the bounds the effects cover and
 * the paint they are drawn with.
 */
public final class EffectContext {

  public final RectF bounds = new RectF();
  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * Paint.reset clears the anti-alias flag that the constructor set, so the flag is set again to
   * match a new instance.
   */
  public void reset() {
    bounds.setEmpty();
    paint.reset();
    paint.setAntiAlias(true);
  }
}
