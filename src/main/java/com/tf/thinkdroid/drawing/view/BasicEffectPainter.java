/*
 * Replaces the effect pass with a single call that draws the shape body through the inherited
 * shapeRenderer, handing on the clip, bounds and scale unchanged.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.effects.EffectRenderer;

/**
 * The effect painter used when the native image effects are not available (ImageEffects): the
 * effects that need them are left out and the shape body is drawn as it is.
 */
final class BasicEffectPainter extends EffectRenderer {

  /**
   * EffectRenderer keeps the renderer, and drawEffects draws through it.
   */
  BasicEffectPainter(ShapeRenderer shapeRenderer) {
    super(shapeRenderer);
  }

  @Override
  public void drawEffects(Canvas g, IShape shape, Rect oldClip, RectF totalBounds, float scale) {
    shapeRenderer.drawShapeBody(g, shape, oldClip, totalBounds, scale, true);
  }
}
