/*
 * An ImageView that paints a translucent colour over its image while pressed or selected. The
 * colour is computed once at construction. Each state change invalidates the view, so onDraw adds
 * or leaves out the overlay.
 */
package com.tf.thinkdroid.manager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tf.thinkdroid.manager.viewer.R;

/**
 * An image that shows when it is pressed or selected with a translucent highlight over it.
 */
public class SelectableImageView extends ImageView {

    private final int highlightColor;

    public SelectableImageView(Context context) {
        this(context, null, 0);
    }

    public SelectableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // & binds tighter than |, so this keeps the resource colour's RGB and replaces its alpha
        // with 0x66 (102 of 255), whatever alpha the resource had.
        highlightColor = context.getResources().getColor(R.color.file_icon_pressed) & 0x00ffffff | 0x66000000;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed() || isSelected()) {
            // Painted after super.onDraw, so it lies over the image.
            canvas.drawColor(highlightColor);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Without this, a change of pressed or selected state would not repaint, and the overlay
        // would lag behind.
        invalidate();
    }
}
