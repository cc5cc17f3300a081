/*
 * Base for effect painters that keeps the ShapeRenderer they work for in one final field, set once
 * at construction.
 */
package com.tf.thinkdroid.drawing.view.effects;

import com.tf.thinkdroid.drawing.view.ShapeRenderer;

/**
 * An effect painter working for one shape renderer, whose outline, body drawing and cancel
 * state it uses.
 */
public abstract class EffectRenderer implements EffectPainter {

  protected final ShapeRenderer shapeRenderer;

  protected EffectRenderer(ShapeRenderer shapeRenderer) {
    this.shapeRenderer = shapeRenderer;
  }
}
