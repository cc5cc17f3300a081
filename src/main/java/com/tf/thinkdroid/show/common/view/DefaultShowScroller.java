/*
 * Scrolls one content child in both directions. onInterceptTouchEvent takes a gesture away from
 * the children once the finger passes the touch slop. onTouchEvent turns moves into scrollBy and a
 * fast release into a Scroller fling, which computeScroll then steps frame by frame. Every offset
 * change passes through onScrollChanged, which shifts ZoomableSurfaceView children against the
 * scroll and notifies the scroll and zoom listeners. scrollState pairs the onScrollStart and
 * onScrollEnd notifications for drags and flings.
 */
package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.widget.FastScroller;
import com.tf.thinkdroid.common.widget.event.ScrollListener;

import java.util.ArrayList;

/**
 * A frame that scrolls its content both ways: a drag scrolls it, a fling lets it run on (the
 * Scroller), and its listeners hear of the scrolling. Subclasses bound the offsets (scrollTo) by
 * the size of what they show. scrollState is 0 at rest, 1 while dragged, 2 while flung.
 */
public class DefaultShowScroller extends FrameLayout {

    /**
     * Shared by dragging, fling and smoothScrollBy. A touch down stops whatever animation it is
     * running.
     */
    public Scroller scroller;
    public int scrollState = 0;
    public final ArrayList<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();
    /** Told of every offset change (onScrollChanged) as it happens. */
    public final ArrayList<ScrollListener> touchListeners = new ArrayList<ScrollListener>();
    public FastScroller fastScroller;
    /** The views this scroller zooms; each is told the vertical offset as it changes. */
    public final ArrayList<ZoomListener> zoomListeners = new ArrayList<ZoomListener>();
    /** Whether the offset is kept when the size changes. */
    public boolean keepScrollPosition = true;
    /** Whether focus moves of the children are left alone (during a fling). */
    public boolean ignoreChildFocus = false;
    /** Whether the last scroll came from the keyboard. */
    public boolean scrollByKey = false;

    /**
     * Obtained on the first touch event of a gesture and recycled on up or cancel, so it exists
     * only while a gesture lasts.
     */
    private VelocityTracker velocityTracker;
    /**
     * The last touch point. Each move scrolls by the distance from it and then replaces it, so
     * only the newly travelled distance is scrolled.
     */
    private float lastX;
    private float lastY;
    /**
     * Read once from ViewConfiguration and already scaled for the screen density.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    public DefaultShowScroller(Context context) {
        this(context, null);
    }

    public DefaultShowScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultShowScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // A ViewGroup skips its own drawing by default. Clearing that flag makes draw run, which
        // is where the fast scroller thumb is painted.
        setWillNotDraw(false);
        // init runs inside the base constructor, before a subclass's own field initialisers. A
        // field with an initialiser that init sets is overwritten afterwards.
        init();
    }

    /** Set-up of a subclass, run at the end of construction. */
    protected void init() {
    }

    public Scroller getScroller() {
        return scroller;
    }

    /** Whether dragging the content is turned off. */
    public boolean isDragDisabled() {
        return false;
    }

    /**
     * The focusable child nearest to the offset a fling moves to (y), below the current focus
     * when moving down, above it when moving up; null when there is none.
     */
    protected android.view.View findFocusNear(boolean movingDown, int y, android.view.View current) {
        // Every focusable view in the subtree for that direction is a candidate, except the
        // current focus.
        ArrayList<android.view.View> focusables = getFocusables(movingDown ? FOCUS_DOWN : FOCUS_UP);
        android.view.View best = null;
        int bestDistance = Integer.MAX_VALUE;
        int viewHeight = getHeight();
        for (android.view.View v : focusables) {
            if (v == current) {
                continue;
            }
            int top = v.getTop();
            // A view counts only if it overlaps the window from y to y + height.
            boolean visible = top < y + viewHeight && v.getBottom() > y;
            if (!visible) {
                continue;
            }
            // Moving down measures from the view's bottom to the window's bottom; moving up
            // measures from its top to the window's top. With height 500 and y 1000, a view
            // spanning 1200 to 1300 is 200 away either way. Ties keep the first view found.
            int distance = movingDown ? Math.abs(v.getBottom() - (y + viewHeight)) : Math.abs(top - y);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = v;
            }
        }
        return best;
    }

    public void setScrollByKey(boolean byKey) {
        scrollByKey = byKey;
    }

    public void addScrollListener(ScrollListener listener) {
        // Duplicates are ignored, so a listener added twice is still called once per event.
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    public void addZoomListener(ZoomListener listener) {
        if (!zoomListeners.contains(listener)) {
            zoomListeners.add(listener);
        }
    }

    /** Gives the scroller a fast-scroll thumb (on the left for right-to-left), or takes it away. */
    public void setFastScrollEnabled(boolean enabled) {
        // Each enable call creates a new thumb that replaces any earlier one.
        fastScroller = enabled ? new FastScroller(getContext(), this, ActivityUtils.resolveFlag(getContext())) : null;
    }

    @Override
    public void draw(Canvas canvas) {
        // The thumb is drawn after the content so that it lies on top.
        super.draw(canvas);
        if (fastScroller != null) {
            fastScroller.draw(canvas);
        }
    }

    public void removeScrollListener(ScrollListener listener) {
        scrollListeners.remove(listener);
    }

    /** Whether the content may be scrolled by touch now. */
    protected boolean canScroll() {
        return true;
    }

    /**
     * Bounds an offset so that the content (childSize) covers the view (viewSize): 0 when the
     * content is smaller, else at most childSize - viewSize.
     */
    protected int clampOffset(int offset, int viewSize, int childSize) {
        // With view 500 and child 1200, offset 800 gives 700, 300 stays 300 and -10 gives 0. A
        // child of 400 always gives 0.
        if (viewSize >= childSize || offset < 0) {
            return 0;
        }
        if (viewSize + offset > childSize) {
            return childSize - viewSize;
        }
        return offset;
    }

    /** Scrolls by the distance with an animation (computeScroll moves it on), within the content. */
    public final void smoothScrollBy(int dx, int dy) {
        // Stopping the running animation first makes the new distance count from the current
        // offset, not from the old target.
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy);
        invalidate();
    }

    /** Lets the content run on with the velocity (pixels per second). */
    public void fling(int vx, int vy) {
        // With no child there are no bounds to fling within.
        if (getChildCount() == 0) {
            return;
        }
        // A view 1000 wide with 20 padding on each side gives 960. A child 1500 wide then allows x
        // from 0 to 540. A narrower child gives a maximum of 0, so that axis cannot move.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int right = getChildAt(0).getWidth();
        int bottom = getChildAt(0).getHeight();
        scroller.fling(getScrollX(), getScrollY(), vx, vy, 0, Math.max(0, right - width), 0,
                Math.max(0, bottom - height));
        // State 2 is what lets computeScroll announce the end once the fling stops.
        scrollState = 2;
        for (int i = 0; i < scrollListeners.size(); i++) {
            scrollListeners.get(i).onScrollStart();
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (x != getScrollX() || y != getScrollY()) {
                scrollTo(x, y);
            }
            // Schedules the next frame, so the animation keeps stepping until the Scroller reports
            // it is finished.
            postInvalidate();
            return;
        }
        // Only a fling ends here, and with -1, -1 instead of offsets; drags end in onTouchEvent
        // with real offsets. smoothScrollBy never sets state 2, so its end is not announced.
        if (scrollState == 2) {
            for (int i = 0; i < scrollListeners.size(); i++) {
                scrollListeners.get(i).onScrollEnd(-1, -1);
            }
            scrollState = 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout puts the children back at their layout positions, so surfaces are shifted again
        // by the whole current offset to match the scroll.
        moveSurfaces(getScrollX(), getScrollY());
    }

    /**
     * Moves the children that draw the content at the offsets themselves (ZoomableSurfaceView) by
     * the distance, so that they stay where the scroller shows them while the offsets change.
     */
    private void moveSurfaces(int dx, int dy) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ZoomableSurfaceView) {
                getChildAt(i).offsetLeftAndRight(dx);
                getChildAt(i).offsetTopAndBottom(dy);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Scrolling from 100 to 150 moves each surface 50 down, so it stays in place on screen
        // while the other content moves. This happens before super and the listeners run.
        moveSurfaces(l - oldl, t - oldt);
        super.onScrollChanged(l, t, oldl, oldt);
        for (int i = 0; i < scrollListeners.size(); i++) {
            scrollListeners.get(i).onScrollChanged(l, t, oldl, oldt);
        }
        for (int i = 0; i < zoomListeners.size(); i++) {
            // Zoom listeners get only the vertical offset; the horizontal offset is never passed
            // on.
            zoomListeners.get(i).setOffset(t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        // The start point is recorded but the down is not taken, so children still receive it.
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            return false;
        case MotionEvent.ACTION_MOVE:
            // With slop 16, a 10 px move in both axes leaves the gesture to the children, while 20
            // px in either axis takes it, and further events come to onTouchEvent.
            return canScroll() && (Math.abs(event.getX() - lastX) > touchSlop
                    || Math.abs(event.getY() - lastY) > touchSlop);
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When scrolling is off, the event is not consumed and the velocity tracker is left
        // untouched.
        if (!canScroll()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A touch down catches a running fling where it is.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            lastX = x;
            lastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // The distance is last minus current: a finger moving 30 px left gives dx = +30, so
            // the offset grows. Moves under half a pixel leave lastX unchanged, so they add up
            // until they round to a whole pixel.
            int dx = Math.round(lastX - x);
            int dy = Math.round(lastY - y);
            if (dx != 0 || dy != 0) {
                // onScrollStart is sent only on the first step that moves in a drag.
                if (scrollState != 1) {
                    scrollState = 1;
                    for (int i = 0; i < scrollListeners.size(); i++) {
                        scrollListeners.get(i).onScrollStart();
                    }
                }
                scrollByKey = false;
                scrollBy(dx, dy);
                lastX = x;
                lastY = y;
            }
            break;
        case MotionEvent.ACTION_UP:
            // 1000 gives pixels per second, capped at the maximum fling speed.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int vx = (int) velocityTracker.getXVelocity();
            int vy = (int) velocityTracker.getYVelocity();
            boolean flung = Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity;
            if (flung) {
                // The speeds are the finger's, and the content moves the other way. A flick upward
                // at -3000 px/s flings the offset downward at 3000.
                fling(-vx, -vy);
            } else if (scrollState == 1) {
                scrollState = 0;
                for (int i = 0; i < scrollListeners.size(); i++) {
                    scrollListeners.get(i).onScrollEnd(getScrollX(), getScrollY());
                }
            }
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancel returns to rest and discards the tracker without notifying the listeners.
            scrollState = 0;
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        default:
            break;
        }
        // Every event is consumed while scrolling is allowed, so the rest of the gesture keeps
        // arriving here.
        return true;
    }
}
