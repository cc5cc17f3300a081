/*
 * Scrolls a PreviewSlideView child along a single axis and reaches a ZoomableView by following
 * first children. Like the flow scroller, it defers to the activity's active gesture handler:
 * while gestureEnabled is set, scrollBy, clamping and fling frames are skipped. Multi-pointer
 * touches, and touches before the handler's interval has elapsed, are consumed. After any size
 * change other than the first, fit mode posts a refit to scale 1 that keeps the vertical centre
 * fixed, then repositions the zoomable view. onLayout keeps each child's current position and
 * applies its measured size.
 */
package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.tf.thinkdroid.show.GestureHandlerView;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowInputListener;

public class ZoomScrollView extends ShowScroller {

    public boolean fitMode;
    /**
     * Set to 1 by init, then to the scale in effect before each refit that changes it.
     */
    public float previousScale;

    ShowActivity activity;

    public ZoomScrollView(Context context) {

        this(context, null);

    }

    public ZoomScrollView(Context context, AttributeSet attrs) {

        this(context, attrs, android.R.attr.webViewStyle);

    }

    public ZoomScrollView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }

    @Override
    protected final void init() {

        super.init();

        // The cast requires this view to be created with a ShowActivity as its context.
        activity = (ShowActivity) getContext();

        fitMode = true;
        previousScale = 1;
        keepScrollPosition = false;

    }

    public void setFitMode(boolean fitMode) {

        this.fitMode = fitMode;

    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final ShowActivity s = activity;

        final ShowInputListener disp = s.getGestureHandler();
        GestureHandlerView view = disp.getActiveHandler();
        boolean multi = event.getPointerCount() > 1;
        // Such events are reported as consumed without scrolling.
        if (multi || !view.isIntervalElapsed()) {

            return true;

        }

        boolean rtn = super.onTouchEvent(event);

        return rtn;

    }

    @Override
    final protected boolean canScroll() {

        GestureHandlerView view = activity.getGestureHandler().getActiveHandler();
        if (view.gestureEnabled) {

            return false;

        }

        if (view.isIntervalElapsed() == false) {

            return false;

        }

        return true;

    }

    /**
     * Descends through first children until it reaches a ZoomableView. It returns null when the
     * chain ends at an empty group or at a view that is not a ViewGroup.
     */
    public final ZoomableView hasChild() {

        ZoomableView zView = null;

        View child = ZoomScrollView.this.getChildAt(0);
        while (true) {

            if (child == null) break;

            if (child instanceof ZoomableView) {

                zView = (ZoomableView) child;
                break;

            }

            if (child instanceof ViewGroup) {

                child = ((ViewGroup) child).getChildAt(0);

            } else {

                child = null;

            }

        }

        return zView;

    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // The first size assignment, from 0 by 0, does not trigger a refit.
        if (oldw != 0 || oldh != 0) {

            if (fitMode) {

                // Relayout.
                post(new Runnable() {

                    @Override
                    public void run() {

                        // Sets the zoomable view's minScale to 1 before refitting to target scale
                        // 1.
                        hasChild().minScale = 1;
                        float offsetY = getHeight() * 0.5f;

                        boolean fit = true;
                        float targetScale = 1;

                        ZoomableView view = hasChild();
                        if (view != null) {

                            final float currentScale = view.getScale();
                            final int sY = getScrollY();

                            fitMode = fit;
                            float scale = view.setScale(targetScale);

                            // Scrolls only if setScale changed the scale. Y is rescaled around the
                            // vertical centre: from scale 2, the rate is 0.5. X resets to 0.
                            if (scale != currentScale) {

                                previousScale = currentScale;

                                float rate = targetScale / currentScale;
                                int newY = ZoomableView.scaledOffset(sY, offsetY, rate);

                                scrollTo(0, newY);
                                invalidate();

                            }

                        }

                        view = hasChild();
                        // Runs after every refit, whether or not the scale changed.
                        view.setPositioning();

                    }
                });

            }

        }

    }

    public void setCurrentMode(int mode) {

        if (scrollState != mode) scrollState = mode;

    }

    /**
     * Returns the scroller used for flinging.
     */
    @Override
    public final Scroller getScroller() {

        return scroller;

    }

    /**
     * Do actual scrolling.
     * @param newX scrollX (logical)
     * @param newY scrollY (logical)
     */
    @Override
    public void scrollTo(int newX, int newY) {

        if (getChildCount() > 0) {

            // The first child must be a PreviewSlideView. Orientation 1 clamps only X; any other
            // orientation clamps only Y, and the unclamped axis passes through as given.
            PreviewSlideView child = (PreviewSlideView) getChildAt(0);

            if (child.orientation == 1) { // horizontal

                int width = getWidth() - getPaddingRight() - getPaddingLeft();
                int right = child.getWidth();
                newX = clampOffset(newX, width, right);

            }
            else {

                int height = getHeight() - getPaddingBottom() - getPaddingTop();
                int bottom = child.getHeight();
                newY = clampOffset(newY, height, bottom);

            }

            if (newX != getScrollX() || newY != getScrollY()) {

                super.scrollTo(newX, newY);

            }

        }

    }

    /**
     * Clamps offset into viewSize and childSize.
     */
    @Override
    final protected int clampOffset(int offset, int viewSize, int childSize) {

        ShowActivity activity = (ShowActivity) getContext();
        ShowInputListener disp = activity.getGestureHandler();
        GestureHandlerView handler = disp.getActiveHandler();
        if (handler.gestureEnabled == false) {

            // While gestures are disabled: a negative offset or content smaller than the view
            // gives 0. Otherwise the end is aligned: child 900, view 300 and offset 700 give rest
            // 200, so the offset becomes 600.
            if (offset < 0) {

                offset = 0;

            }
            else if (childSize < viewSize) {

                offset = 0;

            }
            else {

                int rest = childSize - offset;
                if (rest < viewSize) {

                    offset -= viewSize - rest;

                }

            }

        }
        return offset;

    }

    /**
     * This method has been overridden to cope with fling mode.
     */
    @Override
    public void computeScroll() {

        final ShowActivity activity = (ShowActivity) this.getContext();
        final ShowInputListener disp = activity.getGestureHandler();
        final GestureHandlerView handler = disp.getActiveHandler();
        if (handler.gestureEnabled == false) {

            // While gestures are enabled the fling is not advanced, and scrollState is not reset.
            super.computeScroll();

        }

    }

    /**
     * @param x x coordinates.
     * @param y y coordinates.
     */
    @Override
    public void scrollBy(int x, int y) {

        final ShowActivity s = (ShowActivity) this.getContext();
        final GestureHandlerView view = s.getGestureHandler().getActiveHandler();
        final boolean timelineMode = view.gestureEnabled;
        if (timelineMode == false) super.scrollBy(x, y);

    }

    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // super.onLayout is not called. Each visible child keeps its current left and top and
        // takes its measured size; GONE children are left as they are.
        final int count = getChildCount();

        int width, height, left, top;
        View child;

        for (int i = 0; i < count; i++) {

            child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;

            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();

            left = child.getLeft();
            top = child.getTop();

            child.layout(left, top, left + width, top + height);

        }

    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {

        super.setVerticalScrollBarEnabled(verticalScrollBarEnabled);

    }

}
