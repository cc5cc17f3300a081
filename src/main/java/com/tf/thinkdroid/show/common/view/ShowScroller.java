/*
 * Scrolls its first child, clamping to the child's size minus padding, and drives fling frames
 * itself. scrollTo measures the child and delegates to scrollClamped. computeScroll advances the
 * scroller each frame. When the fling finishes, listeners receive onScrollEnd if the state is 2,
 * and the state returns to 0.
 */
package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tf.thinkdroid.common.widget.event.ScrollListener;

public class ShowScroller extends DefaultShowScroller {

    public ShowScroller(Context context) {

        this(context, null);

    }

    public ShowScroller(Context context, AttributeSet attrs) {

        this(context, attrs, android.R.attr.webViewStyle);

    }

    public ShowScroller(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }

    /**
     * Do actual scrolling.
     *
     * @param newX scrollX (logical)
     * @param newY scrollY (logical)
     */
    @Override
    public void scrollTo(int newX, int newY) {

        if (getChildCount() > 0) {

            View child = getChildAt(0);
            int childRight = child.getWidth();
            int childBottom = child.getHeight();
            scrollClamped(newX, newY, childRight, childBottom);

        }

    }

    /**
     * Clamps both axes against the given content size and the padded view size, and moves only if
     * the position changes; callers may pass a size other than the child's.
     */
    public final void scrollClamped(int newX, int newY, int childRight, int childBottom) {

        int width = getWidth() - getPaddingRight() - getPaddingLeft();
        int height = getHeight() - getPaddingBottom() - getPaddingTop();

        newX = clampOffset(newX, width, childRight);
        newY = clampOffset(newY, height, childBottom);

        if (newX != getScrollX() || newY != getScrollY()) {

            super.scrollTo(newX, newY);

        }

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);

        for (ScrollListener listener : touchListeners) {

            listener.onScrollChanged(l, t, oldl, oldt);

        }

        if (fastScroller != null) {

            // getChildAt(0) is dereferenced here, so a child must exist whenever a fast scroller
            // is set.
            fastScroller.updateRange(getHeight(), getChildAt(0).getHeight(), l, t);

        }

    }

    /**
     * This method has been overridden to cope with fling mode.
     */
	@Override
    public void computeScroll() {

        if (scroller.computeScrollOffset()) {

            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            if (getChildCount() > 0) {

                View child = getChildAt(0);
                // Clamping before the comparison means a fling pushing past an edge yields the
                // current position, so scrollTo is no longer called even though frames continue
                // until the scroller finishes.
                x = clampOffset(x, getWidth() - getPaddingRight() - getPaddingLeft(), child.getWidth());
                y = clampOffset(y, getHeight() - getPaddingBottom() - getPaddingTop(), child.getHeight());

            }

            if (oldX != x || oldY != y) {

                scrollTo(x, y);

            }

            // The next frame moves the fling on, whether or not this one moved it.
            postInvalidate();

        }
        else {

            // Reached once the scroller is done; state 2 is the one fling sets, so the end is
            // reported to each listener.
            if (scrollState == 2 && scrollListeners != null) {

                ScrollListener listener;
                int size = scrollListeners.size();
                for (int i = 0; i < size; i++) {

                    listener = scrollListeners.get(i);
                    listener.onScrollEnd(-1, -1);

                }

            }

            scrollState = 0;

        }

    }

}
