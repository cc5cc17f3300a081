/*
 * An image view that, when it has a drawable and both measured sizes are nonzero, sizes itself to
 * the largest box within those sizes that keeps the drawable's aspect ratio, rounding up. Only the
 * spec sizes are used; the measure modes are ignored. In any other case it falls back to the
 * parent's measurement.
 */
package com.tf.thinkdroid.manager.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Measures itself to fit the available size while keeping the drawable's aspect ratio.
 */
public class ResizableImageView extends SelectableImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ResizableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Drawable drawable = getDrawable();
        // With no drawable or with a zero width or height, the parent measures instead.
        if (drawable != null && 0 < widthSize && 0 < heightSize) {
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            // A square drawable takes the shorter side. For example, limits of 300x200 become
            // 200x200.
            if (drawableWidth == drawableHeight) {
                if (widthSize > heightSize) {
                    widthSize = (int) Math.ceil((float) drawableWidth * heightSize / drawableHeight);
                } else {
                    heightSize = (int) Math.ceil((float) drawableHeight * widthSize / drawableWidth);
                }
            } else if (drawableWidth > drawableHeight) {
                int h = (int) Math.ceil(widthSize * (float) drawableHeight / drawableWidth);
                if (h > heightSize) {
                    widthSize = (int) Math.ceil(heightSize * (float) drawableWidth / drawableHeight);
                } else {
                    heightSize = h;
                }
            } else {
                int w = (int) Math.ceil(heightSize * (float) drawableWidth / drawableHeight);
                if (w > widthSize) {
                    heightSize = (int) Math.ceil(widthSize * (float) drawableHeight / drawableWidth);
                } else {
                    widthSize = w;
                }
            }

            setMeasuredDimension(widthSize, heightSize);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
