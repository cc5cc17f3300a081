/*
 * Extends ShowScroller with a size-change callback, a content height limit and public wrappers
 * around its fling and clamped scroll. zoomEnabled and maxContentHeight are public fields that
 * code outside this class reads. setHeightLimit is the way to change the limit that also requests
 * a new layout.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tf.thinkdroid.show.common.view.ShowScroller;

/**
 * The scroller around the slide on the screen (show_ui_screen_scroller): it scrolls the zoomed
 * slide both ways and tells its size changes to a listener.
 */
public class ShowScrollView extends ShowScroller {

    /** Told when the scroller changes size. */
    public interface OnSizeChangeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /** Whether pinching zooms the slide in this scroller. */
    public boolean zoomEnabled = true;
    /** The greatest height the content may take, 0 for none. */
    public int maxContentHeight;

    /**
     * There is only one listener, and it is called after the superclass has handled the new size.
     */
    private OnSizeChangeListener sizeChangeListener;

    public ShowScrollView(Context context) {
        super(context);
    }

    public ShowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public boolean hasChild() {
        // True once a content view has been added.
        return getChildCount() > 0;
    }

    public void flingBy(int vx, int vy) {
        fling(vx, vy);
    }

    /** Scrolls to (x, y), bounded by content of the given size. */
    public void scrollToPosition(int x, int y, int contentWidth, int contentHeight) {
        // The scroll bounds come from the content size passed in, not from measuring the child.
        scrollClamped(x, y, contentWidth, contentHeight);
    }

    public void setHeightLimit(int limit) {
        maxContentHeight = limit;
        // A new limit can change how the content is measured, so a layout pass is requested.
        requestLayout();
    }
}
