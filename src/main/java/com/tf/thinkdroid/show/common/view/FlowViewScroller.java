/*
 * Scrolls and zooms the slide flow, using stored flow dimensions (flowWidth, flowHeight) as the
 * scroll range instead of a child's size. Touch, scrollBy, clamping and fling animation defer to
 * the activity's active gesture handler: while its gestureEnabled flag is set, they are skipped.
 * zoomToScale, fitZoom and zoomAt all go through applyZoom, which sets the scale on the
 * FlowSlideView, rescales the scroll position relative to the first visible slide, and records
 * fitMode. onSizeChanged refits in fit mode, posts a flow relayout when the aspect ratio changes,
 * and moves the fast scroller thumb to the right edge. flowWidth and flowHeight need to be set
 * through their setters before scrolling, since scrollTo and fling clamp against them.
 */
package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.widget.FastScroller;
import com.tf.thinkdroid.common.widget.event.ScrollListener;
import com.tf.thinkdroid.show.GestureHandlerView;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowInputListener;
import com.tf.thinkdroid.show.ShowZoomController;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

public class FlowViewScroller extends DefaultShowScroller {

    /**
     * Set true in init. onSizeChanged refits to the initial scale only while it is true. applyZoom
     * overwrites it with its fit argument, so zoomToScale clears it and zoomAt sets it.
     */
    public boolean fitMode;

    /**
     * Scale in effect before the most recent zoom; it stays -1 until the first zoom.
     */
    public float previousScale = -1;

    /**
     * Scroll range used by scrollTo, fling, applyZoom and the fast scroller. Both dimensions stay
     * 0 until the setters are called.
     */
    public int flowWidth = 0;

    public int flowHeight = 0;

    public ShowActivity activity;

    /**
     * Cache for hasChild; filled by the first successful id lookup.
     */
    private ZoomableSurfaceView surfaceView = null;

    public FlowViewScroller(Context context) {

        super(context);

    }

    public FlowViewScroller(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public FlowViewScroller(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }

    @Override
    protected final void init() {

        super.init();

        // The cast requires this view to be created with a ShowActivity as its context.
        activity = (ShowActivity) getContext();

        fitMode = true;
        keepScrollPosition = false;

    }

    /** The size changed while the flow view was hidden: lay out and scroll to the current slide when it is shown again. */
    public boolean needsLayout;

    /** Scrolls the flow view to the current slide. */
    public final void scrollToCurrent() {
        // Cleared before positioning so that a later size change while hidden can set it again.
        needsLayout = false;
        activity.getFlowSlideView().setPositioning();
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
        // Multi-pointer events, and events arriving before the handler's interval has elapsed, are
        // reported as consumed without reaching the base scroller, so a pinch does not also
        // scroll.
        if (multi || !view.isIntervalElapsed()) {

            return true;

        }

        boolean rtn = super.onTouchEvent(event);

        return rtn;

    }

    @Override
    final protected boolean canScroll() {

        GestureHandlerView view = activity.getGestureHandler()
                .getActiveHandler();
        // Scrolling is refused while the active handler has gestures enabled, and again until its
        // interval has elapsed.
        if (view.gestureEnabled) {

            return false;

        }
        if (view.isIntervalElapsed() == false) {

            return false;

        }

        return true;

    }

    /**
     * Looks up the show_ui_flow view in the activity and keeps it. A null lookup is not cached, so
     * the next call retries. onSizeChanged uses the result without a null check.
     */
    public final ZoomableSurfaceView hasChild() {

        if (surfaceView == null) {

            surfaceView = (ZoomableSurfaceView) activity
                    .findViewById(R.id.show_ui_flow);

        }
        return surfaceView;

    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        // Set whenever the size changes while this view is not VISIBLE, and cleared only by
        // scrollToCurrent.
        needsLayout = getVisibility() != VISIBLE;

        if (fitMode) {

            float initialScale = hasChild().getInitialScale();
            // An initial scale of -1 or 0 returns from the whole method, so the aspect-ratio
            // refresh and the thumb update below are skipped as well.
            if (initialScale == -1 || initialScale == 0) {

                return;

            }
            else if (initialScale != -1 && initialScale != 0) {

                // The fit happens at once. When the width changed, a second centred zoomAt is
                // posted so it runs with the new size applied; it then notifies scroll listeners
                // with -1 placeholders and redraws.
                fitZoom();
                if (oldw != w) {

                    post(new Runnable() {

                        @Override
                        public void run() {

                            zoomAt(getWidth() * 0.5f, getHeight() * 0.5f);
                            onScrollChanged(-1, -1, -1, -1);
                            hasChild().requestRedraw();

                        }
                    });

                }

            }

        }

        // On the first size change oldw and oldh are 0, so 0f/0 gives NaN; NaN never equals
        // anything, so the refresh is always posted then.
        float oldRatio = (float) oldw / oldh;
        float newRatio = (float) w / h;
        if (newRatio != oldRatio) {

            activity.postToUiHandler(new Runnable() {
                @Override
                public void run() {

                    activity.fullScreener.refresh();
                    activity.getFlowSlideView().requestLayout();

                }
            });

        }

        // Update Fast Scroller
        final ShowActivity s = activity;
        // The thumb spans from w - thumbWidth to w horizontally and from 0 to thumbHeight
        // vertically; for example, w=800 and thumbWidth=20 place it at 780..800.
        DefaultShowScroller flowScroller = (DefaultShowScroller) s
                .getFlowScroller();
        if (flowScroller != null) {

            FastScroller fastScroller = flowScroller.fastScroller;
            if (fastScroller != null && fastScroller.thumb != null) {

                fastScroller.thumb
                        .setBounds(w - fastScroller.thumbWidth, 0, w,
                                fastScroller.thumbHeight);

            }

        }

    }

    /**
     * Returns the current scroll state.
     */
    public final int getCurrentMode() {

        return scrollState;

    }

    public void setCurrentMode(int mode) {

        if (scrollState != mode) scrollState = mode;

    }

    /**
     * Zooms by the given factor around the given offsets.
     */
    public final float zoomToScale(float scaleChange, float offsetX, float offsetY) {

        // Multiplies the current scale by scaleChange. A target outside [minScale, maxScale]
        // returns the clamped value without zooming: current 2, change 3 and max 4 give a target
        // of 6, which returns 4 and leaves the scale at 2. Returns 1 when there is no child.
        float scale = 1;
        final ZoomableSurfaceView view = hasChild();
        if (view != null) {

            float currentScale = view.getScale();
            float targetScale = currentScale * scaleChange;
            float clampedScale = Math.max(view.minScale, Math.min(targetScale, view.maxScale));
            if (targetScale != clampedScale) {

                return clampedScale;

            }
            else {

                previousScale = currentScale;
                // fit is false, so any pinch zoom leaves fit mode.
                scale = applyZoom(view, currentScale, targetScale, offsetX, offsetY, false);

            }

        }
        return scale;

    }

    /**
     * Zooms to the initial scale around the center of this view.
     *
     * @return Scale factor.
     */
    public final float fitZoom() {

        // Anchors the zoom at the centre of the view.
        float offsetX = getWidth() * 0.5f;
        float offsetY = getHeight() * 0.5f;
        return zoomAt(offsetX, offsetY);

    }

    /**
     * Zooms back to the view's initial scale around the given point with fit true, then notifies
     * the surface view's scroll listeners and redraws it. Returns 1 when there is no child.
     */
    public final float zoomAt(float offsetX, float offsetY) {

        float scale = 1;
        final ZoomableSurfaceView view = hasChild();
        if (view != null) {

            final float currentScale = view.getScale();
            final float targetScale = view.getInitialScale();
            previousScale = currentScale;
            scale = applyZoom(view, currentScale, targetScale, offsetX, offsetY, true);
            view.onScrollChanged(-1, -1, -1, -1);
            view.requestRedraw();

        }
        return scale;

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
        // While gestures are enabled, scrollBy requests are dropped.
        if (timelineMode == false) super.scrollBy(x, y);

    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {

        super.setVerticalScrollBarEnabled(verticalScrollBarEnabled);

    }

	@Override
	public final boolean isDragDisabled() {

		return true;

	}

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);

        // Every scroll change reaches touchListeners. The fast scroller's range uses flowHeight
        // rather than a child height.
        for (ScrollListener listener : touchListeners) {

            listener.onScrollChanged(l, t, oldl, oldt);

        }

        if (fastScroller != null) {

            fastScroller.updateRange(getHeight(), flowHeight, l, t);

        }

    }

    /**
     * Do actual scrolling.
     *
     * @param newX scrollX (logical)
     * @param newY scrollY (logical)
     */
    @Override
    public void scrollTo(int newX, int newY) {

        // Clamps both axes against the padded view size and the flow size. super.scrollTo runs
        // only when the position actually changes, which avoids redundant onScrollChanged calls.
        if (getChildCount() > 0) {

            int width = getWidth() - getPaddingRight() - getPaddingLeft();
            int height = getHeight() - getPaddingBottom() - getPaddingTop();

            newX = clampOffset(newX, width, flowWidth);
            newY = clampOffset(newY, height, flowHeight);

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

        // Clamps only while gestures are disabled; otherwise the offset passes through unchanged.
        ShowActivity activity = (ShowActivity) getContext();
        ShowInputListener disp = activity.getGestureHandler();
        GestureHandlerView handler = disp.getActiveHandler();
        if (handler.gestureEnabled == false) {

            // A negative offset, or content smaller than the view, pins to 0.
            if (offset < 0 || childSize < viewSize) {

                offset = 0;

            }
            else {

                // Otherwise the offset is pulled back so the content's end meets the view's end:
                // childSize 1000, viewSize 400 and offset 700 give rest 300, so the offset becomes
                // 700 - 100 = 600.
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
        // While gestures are enabled, the method returns without advancing the fling or resetting
        // scrollState.
        if (handler.gestureEnabled == false) {

            if (scroller.computeScrollOffset()) {

                int oldX = getScrollX();
                int oldY = getScrollY();
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();

                if (oldX != x || oldY != y) {

                    scrollTo(x, y);

                }

                if (oldX != x || oldY != y) {

                    scrollTo(x, y);

                }

                // The next frame moves the fling on, whether or not this one moved it.
                postInvalidate();

                return;

            }

        }
        else {

            return;

        }

        // Runs only once the scroller has finished. State 2 is set by fling, so listeners hear
        // onScrollEnd(-1, -1) once per fling; the state then returns to 0.
        if (scrollState == 2
                && scrollListeners != null) {

            ScrollListener listener;
            int size = scrollListeners.size();
            for (int i = 0; i < size; i++) {

                listener = scrollListeners.get(i);
                listener.onScrollEnd(-1, -1);

            }

        }

        scrollState = 0;

    }

    /**
     * Starts a fling with the given velocity.
     */
    @Override
    public final void fling(int vx, int vy) {

        // The scroll range is 0 to flowWidth - width horizontally and 0 to flowHeight - height
        // vertically, with padding removed from the view size.
        int width = getWidth() - getPaddingRight() - getPaddingLeft();
        int right = flowWidth;

        int height = getHeight() - getPaddingBottom() - getPaddingTop();
        int bottom = flowHeight;

        scroller.fling(getScrollX(), getScrollY(), vx, vy, 0, right - width, 0, bottom - height);

        boolean movingDown = vy > 0;
        // Looks for a focus target near the fling's final Y in its direction, falling back to this
        // view.
        View newFocused = findFocusNear(movingDown, scroller.getFinalY(), findFocus());
        if (newFocused == null) {

            newFocused = this;

        }

        if (newFocused != findFocus() && newFocused.requestFocus(movingDown ? View.FOCUS_DOWN : View.FOCUS_UP)) {

            // Cleared only when focus actually moved to a different view.
            ignoreChildFocus = false;

        }

        // Marks the fling so that computeScroll can report its end.
        scrollState = 2;

        if (scrollListeners != null) {

            int n = scrollListeners.size();
            for (int i = 0; i < n; i++) {

                scrollListeners.get(i).onScrollStart();

            }

        }

        // Invalidating starts the computeScroll frames that animate the fling.
        invalidate();

    }

    public void setFlowSlideViewWidth(int flowSlideViewWidth) {

        this.flowWidth = flowSlideViewWidth;

    }

    public void setFlowSlideViewHeight(int flowSlideViewHeight) {

        this.flowHeight = flowSlideViewHeight;

    }

    public final void stopFling() {

        scroller.forceFinished(true);

    }

	/**
	 * zoomableView must be a FlowSlideView. Y is first made relative to the first visible slide:
	 * Y=1250, slideStep=500 and firstVis=2 give viewY=250. After setScale, that offset is rescaled
	 * around offsetY by deltaS and shifted back by firstVis times slideStep as read after the
	 * scale change. The method returns targetScale rather than the value setScale returned.
	 */
	public final float applyZoom(final ZoomableSurfaceView zoomableView, final float currentScale, final float targetScale,
            float offsetX, float offsetY, final boolean fit) {

        final FlowSlideView fView = (FlowSlideView) zoomableView;

        final int X = getScrollX();
        final int Y = getScrollY();

        int firstVis = fView.firstVisible;
        int offsetPrev = fView.slideStep * firstVis;
        int viewY = Y - offsetPrev;

        final float scale = fView.setScale(targetScale);

        // When setScale leaves the scale unchanged, nothing scrolls and fitMode is not touched.
        if (scale == currentScale) return scale;

        float deltaS = targetScale / currentScale;

        int newX = 0;
        int newY = Y;
        // The vertical position is rescaled only when the view is shorter than the flow; otherwise
        // Y is kept.
        if (fView.viewHeight < flowHeight) {

            newY = ShowZoomController.computeScrollOffset(viewY, offsetY, deltaS);
            newY += firstVis * fView.slideStep;

        }
        // In fit mode, or when the view is at least as wide as the flow, X resets to 0; otherwise
        // X is rescaled around offsetX.
        if (fit || fView.viewWidth >= flowWidth) {

            newX = 0;

        }
        else {

            newX = ShowZoomController.computeScrollOffset(X, offsetX, deltaS);

        }
        scrollTo(newX, newY);
        fitMode = fit;

        return targetScale;

    }


}
