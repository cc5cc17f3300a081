/*
 * Draws a list of bitmaps at fixed view-pixel positions over the slide show. It tells one listener
 * when its size changes, so the owner can work out new positions. addImage appends an icon and
 * queues a redraw. The list is public, so a caller that changes it directly must call invalidate
 * itself.
 */
package com.tf.thinkdroid.show.view.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * The layer over the slide show that draws the hyperlink icons (images) at the places the
 * hyperlink handler gives them, in view pixels. The handler lays the icons out again when this
 * view changes size (SizeChangedListener).
 */
public class SlideShowHyperLinkScreen extends View {

    /** Told when the view has taken a new size. */
    public interface SizeChangedListener {
        void onSizeChanged();
    }

    /** An icon and its top-left corner. */
    public static final class Image {
        public final Bitmap bitmap;
        public final float x;
        public final float y;

        Image(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Icons are drawn in insertion order, so a later icon paints over an earlier one where they
     * overlap.
     */
    public final ArrayList<Image> images = new ArrayList<Image>();

    /**
     * There is only one listener: setting another replaces it, and null turns the callback off.
     */
    private SizeChangedListener sizeChangedListener;

    public SlideShowHyperLinkScreen(Context context) {
        super(context);
    }

    public SlideShowHyperLinkScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeChangedListener(SizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public void addImage(Bitmap image, float x, float y) {
        images.add(new Image(image, x, y));
        // Queues a redraw so the new icon appears without waiting for another change.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < images.size(); i++) {
            Image image = images.get(i);
            // Skips a recycled bitmap, since drawing one throws; its entry stays in the list.
            if (!image.bitmap.isRecycled()) {
                canvas.drawBitmap(image.bitmap, image.x, image.y, null);
            }
        }
    }
}
