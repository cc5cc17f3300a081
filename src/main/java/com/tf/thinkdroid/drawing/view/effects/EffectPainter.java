/*
 * The single entry point through which a shape renderer hands off the drawing of a shape that has
 * effects.
 */
package com.tf.thinkdroid.drawing.view.effects;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IShape;

/**
 * Draws a shape with its effects (glow, reflection, soft edges, shadows) and its body: a shape
 * renderer hands the drawing of a shape that has effects to one of these.
 */
public interface EffectPainter {

  /**
   * Gets the clip rectangle the caller had, the bounds covering the shape with its effects, and
   * the drawing scale.
   */
  void drawEffects(Canvas g, IShape shape, Rect oldClip, RectF totalBounds, float scale);
}
