/*
 * Draws a drawable stretched to a fixed size as a drag shadow: the framework first asks for the
 * metrics, then draws on a canvas of that size, with the finger at the shadow's centre.
 */
package com.tf.thinkdroid.common.widget;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A drag shadow drawn from a drawable of the given size, touched at its centre.
 */
public class DrawableDragShadowBuilder extends View.DragShadowBuilder {

    private final Drawable drawable;
    private final int width;
    private final int height;

    public DrawableDragShadowBuilder(View view, Drawable drawable, int width, int height) {
        super(view);
        this.drawable = drawable;
        // Sizes of 0 or less become 1, so the shadow is never empty.
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        shadowSize.set(width, height);
        // Integer halves: a 5 by 3 shadow is touched at (2, 1).
        shadowTouchPoint.set(width / 2, height / 2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        if (drawable != null) {
            // A null drawable leaves the shadow blank.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
    }
}
