/*
 * Draws a draggable fast-scroll thumb, with an optional track, over a host view and turns drags of
 * it into scrollTo calls. The host feeds scroll extents through updateRange, calls draw from its
 * own drawing, and forwards touches to onInterceptTouchEvent and onTouchEvent. Each scroll update
 * or drag end posts the FastScrollFader on a Handler after DEFAULT_DURATION; the fader then drives
 * the fade through draw, and the thumb is hidden once alpha reaches 0. For ViewGroup hosts, thumb
 * and track positions are shifted by the stored scroll position, and while the thumb shows, the
 * platform vertical scrollbar is turned off.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tf.base.DebugLog;

/**
 * Fast scroller.
 * 
 */
public final class FastScroller {
    
    /** TAG. */
    private static final String TAG = "FastScroller";
    /** Thumb drawable attributes. */
    private static final int[] thumbDrawableAttrs = new int[] {
            android.R.attr.fastScrollThumbDrawable, android.R.attr.fastScrollTrackDrawable
    };
    /**
     * Drawable states applied by updateDrawableState: pressed while dragging, empty otherwise.
     */
    private static final int[] pressedState = new int[] { android.R.attr.state_pressed };
    private static final int[] emptyState = new int[] {};
    /** Hook view. */
    View view;
    /** Context. */
    private Context context;
    /** true if {@link #view} is {@link ViewGroup}. */
    private boolean isViewGroup;
    /** Scroll X. */
    private long scrollX;
    /** Scroll Y. */
    private long scrollY;
    /** Handler. */
    private Handler handler = new Handler();
    /** Fader for hiding the fast scroller thumb. */
    private FastScrollFader fader;
    /** Dragging flag. */
    public boolean dragging;

    /** While true the scroller neither draws nor takes touches. */
    public boolean disabled;
    /** Visible flag. */
    private boolean visible;
    /** Multi touch flag. */
    private boolean multiTouch;
    /** Initialized flag. */
    private boolean initialized;
    /** Range-valid flag. */
    private boolean rangeValid;
    /** Left thumb flag. */
    private boolean thumbOnLeft;
    /** Thumb. */
    public Drawable thumb;
    /** Thumb width. */
    public int thumbWidth;
    /** Thumb height. */
    public int thumbHeight;
    /** Track. */
    private Drawable trackDrawable;
    /** Thumb y. */
    int thumbY;
    /** Range start. */
    private int rangeStart;
    /** Range end. */
    private int rangeEnd;
    
    /**
     * constructor.
     * 
     * @param context
     *            context
     * @param view
     *            view
     * @param thumbOnLeft
     *            true to place the thumb on the left side
     */
    public FastScroller(final Context context, final View view, final boolean thumbOnLeft) {
        this(context, view);
        // Assigned after delegation; only draw, updateRange and isThumbHit read it, and none of
        // them run during construction.
        this.thumbOnLeft = thumbOnLeft;
    }
    
    /**
     * constructor.
     * 
     * @param context
     *            context
     * @param view
     *            view
     */
    private FastScroller(final Context context, final View view) {
        this.context = context;
        this.view = view;
        if (view instanceof ViewGroup) {
            isViewGroup = true;
        } else {
            isViewGroup = false;
        }
        // Index 0 is the theme's thumb and index 1 its track, matching thumbDrawableAttrs. The
        // thumb is used without a null check, so the theme must supply one; a missing track is
        // tolerated in draw.
        TypedArray typedArray = this.context.getTheme().obtainStyledAttributes(thumbDrawableAttrs);
        thumb = typedArray.getDrawable(0);
        thumbWidth = thumb.getIntrinsicWidth();
        thumbHeight = thumb.getIntrinsicHeight();
        initialized = true;
        trackDrawable = typedArray.getDrawable(1);
        rangeValid = true;
        fader = new FastScrollFader(this);
        // dragging is still false here, so both drawables start in the empty state.
        updateDrawableState();
    }
    
    private void updateDrawableState() {
        int[] state = dragging ? pressedState : emptyState;
        if (thumb != null && thumb.isStateful()) {
            thumb.setState(state);
        }
        if (trackDrawable != null && trackDrawable.isStateful()) {
            trackDrawable.setState(state);
        }
    }
    
    /** Hide. */
    final void hide() {
        // Gives back the platform scrollbar that updateRange turned off while the thumb showed.
        visible = false;
        view.setVerticalScrollBarEnabled(true);
        view.invalidate();
    }
    
    /**
     * draw.
     * 
     * @param canvas
     *            canvas
     */
    public final void draw(Canvas canvas) {
        if (disabled) {
            return;
        }
        if (!visible) {
            return;
        }
        int y = thumbY;
        int viewWidth = view.getWidth();
        int scrollX = isViewGroup ? ((int)this.scrollX) : 0;
        FastScrollFader fader = this.fader;
        // -1 marks a frame drawn at full size with the bounds set by updateRange; 0 marks the last
        // frame of a fade.
        int alpha = -1;
        if (!dragging && fader.fading) {
            alpha = fader.getAlpha();
            // Thumb opacity stays as set for the first half of the fade and then drops twice as
            // fast; for example alpha 100 sets 200.
            if (alpha < 127) {
                thumb.setAlpha(alpha * 2);
            }
            int x0, x1;
            if (thumbOnLeft) {
                x0 = scrollX;
                // The thumb also narrows toward its edge in proportion to alpha: with thumbWidth
                // 40 and alpha 128 it is 20 pixels wide, so on the right of a 480-pixel view with
                // scrollX 0 it spans 460 to 480.
                x1 = scrollX + ((thumbWidth * alpha) / 255);
            } else {
                x0 = (scrollX + viewWidth) - ((thumbWidth * alpha) / 255);
                x1 = scrollX + viewWidth;
            }
            thumb.setBounds(x0, y, x1, y + thumbHeight);
        }
        if (trackDrawable != null) {
            Rect bounds = thumb.getBounds();
            int x = bounds.left;
            // The track is centred on the thumb's horizontal midpoint and inset at top and bottom
            // by half the thumb height, e.g. 24 pixels for a 48-pixel thumb, so the range of the
            // thumb's centre matches the track's length.
            int trackThumbEndGap = (bounds.bottom - bounds.top) / 2;
            int trackWidth = trackDrawable.getIntrinsicWidth();
            x += thumbWidth / 2 - trackWidth / 2;
            if (isViewGroup) {
                trackDrawable.setBounds(x, (int) scrollY + trackThumbEndGap,
                        x + trackWidth, (int) scrollY + view.getHeight() - trackThumbEndGap);
            } else {
                trackDrawable.setBounds(x, trackThumbEndGap,
                        x + trackWidth, view.getHeight() - trackThumbEndGap);
            }
            trackDrawable.draw(canvas);
        }
        thumb.draw(canvas);
        // After the last fade frame is drawn, the fade ends and no further invalidation is
        // requested.
        if (alpha == 0) {
            fader.fading = false;
            hide();
            return;
        }
        // Invalidating the thumb column on every draw asks for another frame, which keeps the fade
        // animating; for ViewGroup hosts the column is shifted by the scroll position.
        if (isViewGroup) {
            int paddingRight = viewWidth + scrollX;
            int scrollYInt = (int)scrollY;
            view.invalidate(paddingRight - thumbWidth, scrollYInt,
                    paddingRight, scrollYInt + view.getHeight());
        } else {
            view.invalidate(viewWidth - thumbWidth, 0, viewWidth, view.getHeight());
        }
    }
    
    /**
     * updateRange.
     * 
     * @param rangeStart
     *            range start
     * @param rangeEnd
     *            range end
     * @param scrollX
     *            scroll x
     * @param scrollY
     *            scroll y
     */
    public final void updateRange(int rangeStart, int rangeEnd, int scrollX, int scrollY) {
        // A reversed range is ignored.
        if (rangeStart > rangeEnd) {
            return;
        }
        // An empty range is widened by one, e.g. 0..0 becomes 0..1, so the division below never
        // divides by zero.
        if (rangeEnd - rangeStart == 0) {
            rangeEnd = rangeEnd + 1;
        }
        // Returns early when the scroll position and range end match the stored ones.
        if (this.scrollY == scrollY
                && this.rangeEnd == rangeEnd 
                && this.scrollX == scrollX) {
            return;
        }
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        // Maps the scroll offset onto the free track length in long arithmetic: view height 800,
        // thumbHeight 50 and scrollY 1500 over a span of 3000 give 750 * 1500 / 3000 = 375.
        long thumbRange = view.getHeight() - thumbHeight;
        long laThumbY = thumbRange * this.scrollY / (rangeEnd - rangeStart);
        int laScrollX;
        if (isViewGroup) {
            laScrollX = (int) this.scrollX;
            // ViewGroup hosts add scrollY so the thumb sits in the scrolled content coordinates
            // that draw uses.
            this.thumbY = (int) laThumbY + scrollY;
        } else {
            this.thumbY = (int) laThumbY;
            laScrollX = 0;
        }
        int width = view.getWidth();
        int x0, y0, x1, y1;
        y0 = thumbY;
        y1 = thumbY + thumbHeight;
        if (thumbOnLeft) {
            x0 = laScrollX;
            x1 = laScrollX + thumbWidth;
        } else {
            x0 = (laScrollX + width) - thumbWidth;
            x1 = laScrollX + width;
        }
        thumb.setBounds(x0, y0, x1, y1);
        // During a multi-touch gesture the thumb is hidden and the platform scrollbar restored,
        // without scheduling a fade.
        if (multiTouch) {
            visible = false;
            view.setVerticalScrollBarEnabled(true);
            return;
        }
        view.setVerticalScrollBarEnabled(false);
        rangeValid = true;
        // Reappearing, or interrupting a fade, resets the opacity that a fade may have lowered.
        if (!visible || fader.fading) {
            visible = true;
            thumb.setAlpha(255);
        }
        // Each update cancels the pending fade and restarts the timer, so the thumb hides
        // DEFAULT_DURATION ms after the last scroll; while dragging, the ACTION_UP handling
        // schedules it instead.
        handler.removeCallbacks(fader);
        fader.fading = false;
        if (!dragging) {
            handler.postDelayed(fader, FastScrollFader.DEFAULT_DURATION);
        }
    }
    
    /**
     * isThumbHit.
     * 
     * @param x
     *            event x
     * @param y
     *            event y
     * @return true if thumb hit, false otherwise
     */
    private boolean isThumbHit(float x, float y) {
        // The hit band is thumbWidth wide at the left or right edge of the view, not shifted by
        // scrollX; y is shifted by scrollY for ViewGroup hosts because thumbY includes it. Both y
        // ends count as hits.
        boolean xRangeHit = thumbOnLeft ? x < thumbWidth : x > (view.getWidth() - thumbWidth);
        if (isViewGroup) {
            if (xRangeHit && (scrollY + y) >= thumbY && (y + scrollY) <= (thumbY + thumbHeight)) {
                return true;
            }
        } else if (xRangeHit && y >= thumbY && y <= (thumbY + thumbHeight)) {
            return true;
        }
        return false;
    }
    
    /**
     * onInterceptTouchEvent.
     * 
     * @param event
     * @return true if dragging, false otherwise
     */
    public final boolean onInterceptTouchEvent(final MotionEvent event) {
        if (disabled) {
            return false;
        }
        // Events with more than one pointer are never intercepted; pointer down and up only track
        // multiTouch, which makes updateRange hide the thumb.
        if (event.getPointerCount() > 1) {
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (DebugLog.getDebugEnabled()) {
                    Log.d(TAG, "[onInterceptTouchEvent] " + event);
                }
                multiTouch = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (DebugLog.getDebugEnabled()) {
                    Log.d(TAG, "[onInterceptTouchEvent] " + event);
                }
                multiTouch = false;
                break;
            default:
                break;
            }
            return false;
        }
        // A down on the visible thumb starts a drag, cancels the host's own touch handling and
        // returns true to claim the gesture.
        if (visible && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isThumbHit(event.getX(), event.getY())) {
                if (DebugLog.getDebugEnabled()) {
                    Log.d(TAG, "[onInterceptTouchEvent] " + event);
                }
                dragging = true;
                view.setVerticalScrollBarEnabled(false);
                updateDrawableState();
                sendCancelEvent();
                return true;
            }
        } else if (visible && event.getAction() == MotionEvent.ACTION_UP) {
            if (dragging) {
                if (DebugLog.getDebugEnabled()) {
                    Log.d(TAG, "[onInterceptTouchEvent] " + event);
                }
                dragging = false;
                view.setVerticalScrollBarEnabled(true);
                updateDrawableState();
                // dismiss fast scroller after a short amount of time
                handler.removeCallbacks(fader);
                handler.postDelayed(fader, FastScrollFader.DEFAULT_DURATION);
            } else if (multiTouch) {
                if (DebugLog.getDebugEnabled()) {
                    Log.d(TAG, "[onInterceptTouchEvent] " + event);
                }
                multiTouch = false;
            }
        }
        return false;
    }
    
    /** End drag. */
    public final void endDrag() {
        // Unlike the up handling, this leaves the drawables' pressed state and the fader
        // untouched.
        dragging = false;
        view.setVerticalScrollBarEnabled(true);
    }
    
    /** Send cancel event. */
    private void sendCancelEvent() {
        // A synthetic cancel delivered straight to the host's onTouchEvent makes it abandon any
        // gesture it had started; the event is recycled after use.
        final MotionEvent ev = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        view.onTouchEvent(ev);
        ev.recycle();
    }
    
    /**
     * onTouchEvent.
     * 
     * @param event
     * @return true if dragging, false otherwise
     */
    public final boolean onTouchEvent(final MotionEvent event) {
        if (disabled) {
            return false;
        }
        if (event.getPointerCount() > 1) {
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (DebugLog.getDebugEnabled()) {
                    Log.d(TAG, "[onTouchEvent] " + event);
                }
                multiTouch = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (DebugLog.getDebugEnabled()) {
                    Log.d(TAG, "[onTouchEvent] " + event);
                }
                multiTouch = false;
                break;
            default:
                break;
            }
            return false;
        }
        // Unlike onInterceptTouchEvent, a down here is not gated on visibility, and a repeated
        // down during a drag returns true without sending another cancel.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isThumbHit(event.getX(), event.getY())) {
                if (DebugLog.getDebugEnabled()) {
                    Log.d(TAG, "[onTouchEvent] " + event);
                }
                if (dragging) {
                    return true;
                }
                dragging = true;
                view.setVerticalScrollBarEnabled(false);
                updateDrawableState();
                sendCancelEvent();
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (dragging) {
                if (DebugLog.getDebugEnabled()) {
                    Log.d(TAG, "[onTouchEvent] " + event);
                }
                dragging = false;
                view.setVerticalScrollBarEnabled(true);
                updateDrawableState();
                // dismiss fast scroller after a short amount of time
                handler.removeCallbacks(fader);
                handler.postDelayed(fader, FastScrollFader.DEFAULT_DURATION);
                return true;
            } else if (multiTouch) {
                if (DebugLog.getDebugEnabled()) {
                    Log.d(TAG, "[onTouchEvent] " + event);
                }
                multiTouch = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragging) {
                if (DebugLog.getDebugEnabled()) {
                    Log.d(TAG, "[onTouchEvent] " + event);
                }
                int height = view.getHeight();
                // The new thumb top is the touch y minus thumbHeight plus 10, clamped so the thumb
                // stays within the view.
                long laThumbY = (long) event.getY() - thumbHeight + 10;
                if (laThumbY < 0) {
                    laThumbY = 0;
                } else if (laThumbY + thumbHeight > height) {
                    laThumbY = height - thumbHeight;
                }
                if (rangeValid) {
                    long thumbRange = height - thumbHeight;
                    // Inverts the mapping in updateRange: height 800, thumbHeight 50 and touch y
                    // 410 give a thumb top of 370, and over a span of 3000 a scroll of 370 * 3000
                    // / 750 = 1480.
                    long laScrollY = laThumbY * (rangeEnd - rangeStart) / thumbRange;
                    // Horizontal scroll keeps the stored scrollX.
                    view.scrollTo((int) scrollX, (int) laScrollY);
                }
                return true;
            }
        }
        return false;
    }
    
}
