/*
 * A single void method that draws straight onto the given canvas, so it cannot report back whether
 * any text was drawn.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;

import com.tf.drawing.IShape;

/**
 * Draws the text of a shape; a shape renderer hands its text to the one the application sets
 * (the presentation viewer's ShowShapeTextRenderer). The two floats are the text area the
 * renderer gives (its width and height, or the position the text starts at).
 */
public interface ShapeTextRenderer {

    void drawText(Canvas canvas, IShape shape, float x, float y);
}
