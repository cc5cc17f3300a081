/*
 * A FrameLayout drawer with a handle child and a content child, both found by id. Touches on the
 * handle's inner view feed a GestureDetector driven by a SlidingDrawerGestureListener. An
 * ACTION_UP the detector leaves unhandled posts postAction, which settles opened and animates the
 * drawer with a TranslateAnimation. dispatchDraw shifts the drawing by offsetX/offsetY while
 * TRACKING or MOVING, and by the full content size while READY_TO_ANIMATE and closed. state,
 * opened, velocity and the offsets are package fields shared with the gesture and animation
 * listener objects, which receive this drawer; contentWidth and contentHeight are refreshed on
 * each layout.
 */
package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.tf.thinkdroid.show.common.R;

public class ShowSlidingDrawer extends FrameLayout {

    private Drawable openedHandleDrawable;
	private Drawable closedHandleDrawable;

    /**
     * From the position attribute, default 1. Positions 0 and 1 give orientation 1, moving along
     * y; others move along x. Positions 0 and 2 negate the travel distance.
     */
    int position;

    int orientation;

    View handle;

    View content;

    private DrawerListener drawerListener;

    boolean opened;

    State state;

    /**
     * Read by postAction when the state is MOVING to decide opened from its sign.
     */
    float velocity;
    float offsetX;
    float offsetY;
    /**
     * Content size from the last layout, used as the full travel distance and as the divisor for
     * animation duration.
     */
    int contentWidth;
    int contentHeight;

    GestureDetector gestureDetector;

    Interpolator interpolator;

    int animationDuration;

    SlidingDrawerGestureListener dragCallback;

    public ShowSlidingDrawer(Context context, AttributeSet attrs) {

        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShowSlidingDrawer);

        // The animation duration defaults to 500 for a full-distance slide; shorter moves get a
        // proportional share.
        animationDuration = a.getInteger(R.styleable.ShowSlidingDrawer_animationDuration, 500);

        position = a.getInteger(R.styleable.ShowSlidingDrawer_position, 1);

        openedHandleDrawable = a.getDrawable(R.styleable.ShowSlidingDrawer_openedHandle);

        closedHandleDrawable = a.getDrawable(R.styleable.ShowSlidingDrawer_closedHandle);

        a.recycle();

        orientation = (position == 0 || position == 1) ? 1 : 0;

        state = State.READY;

        dragCallback = new SlidingDrawerGestureListener(this);

        gestureDetector = new GestureDetector(context, dragCallback);

    }

    /**
     * Sets the drawer listener.
     *
     * @see DrawerListener
     */
    public void setOnDrawerListener(DrawerListener drawerScrollListener) {

        this.drawerListener = drawerScrollListener;

    }

    /**
     * Sets interpolator.
     */
    public void setInterpolator(Interpolator interpolator) {

        this.interpolator = interpolator;

    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        handle = findViewById(R.id.show_drawerHandle);

        if (handle == null) {

            throw new RuntimeException("The handle attribute is must refer to an existing child.");

        }

        // The touch listener goes on the handle's first child, so the handle must be a FrameLayout
        // with at least one child.
        getHandleChild().setOnTouchListener(touchListener);

        content = findViewById(R.id.show_drawerContent);

        if (content == null) {

            throw new RuntimeException("The content attribute is must refer to an existing child.");

        }

        // Re-adding content first and handle last makes the FrameLayout draw the handle above the
        // content.
        removeView(handle);
        removeView(content);

        addView(content);
        addView(handle);

        if (closedHandleDrawable != null) {

            FrameLayout handleLayout = (FrameLayout) handle;
            View handleChild = handleLayout.getChildAt(0);
            handleChild.setBackgroundDrawable(closedHandleDrawable);

        }

        // Content starts GONE, which is the closed state.
        content.setVisibility(View.GONE);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        contentWidth = content.getWidth();
        contentHeight = content.getHeight();

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // While closed and waiting to animate, the drawing is pushed one full content size off
        // along the axis, negated for positions 0 and 2, so the first frame matches the
        // animation's start.
        if (state == State.READY_TO_ANIMATE && !opened) {

            int delta;

            if (orientation == 1) {

                delta = contentHeight;

            }
            else {

                delta = contentWidth;

            }

            if (position == 2 || position == 0) {

                delta = -delta;

            }

            if (orientation == 1) {

                canvas.translate(0, delta);

            }
            else {

                canvas.translate(delta, 0);

            }

        }

        if (state == State.TRACKING || state == State.MOVING) {

            canvas.translate(offsetX, offsetY);

        }

        super.dispatchDraw(canvas);

    }

    /**
     * Assume minValue <= maxVavue.
     *
     * @param value Target value.
     * @param minValue Minimum value.
     * @param maxValue Maximum value.
     */
    static float clamp(float value, int minValue, int maxValue) {

        // Only correct when minValue <= maxValue, as noted.
        return Math.min(Math.max(value, minValue), maxValue);

    }

    final void updateHandleBackground() {

        // A true opened applies closedHandleDrawable and a false one applies openedHandleDrawable;
        // a null drawable leaves the background unchanged.
        if (opened && closedHandleDrawable != null) {

            FrameLayout hadndleLayout = (FrameLayout) handle;
            View handleChild = hadndleLayout.getChildAt(0);
            handleChild.setBackgroundDrawable(closedHandleDrawable);

        }
        else if (!opened && openedHandleDrawable != null) {

            FrameLayout hadndleLayout = (FrameLayout) handle;
            View handleChild = hadndleLayout.getChildAt(0);
            handleChild.setBackgroundDrawable(openedHandleDrawable);

        }

    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Always returns false so touches on the drawer body are not consumed.
		super.onTouchEvent(event);
		return false;

	}

    private View getHandleChild() {

        FrameLayout handleLayout = (FrameLayout) handle;
        View handleChild = handleLayout.getChildAt(0);
		return handleChild;

    }

    OnTouchListener touchListener = new OnTouchListener() {

        // Per-gesture state: a unit sign recorded on DOWN, later scaled to the content size and
        // negated.
        int startOffsetX;
        int startOffsetY;
        boolean tracking;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            final int action = event.getAction();

            if (action  == MotionEvent.ACTION_DOWN) {

                startOffsetX = 0;
                startOffsetY = 0;

                // Only when the content is GONE: the sign is -1 for positions 0 and 2 and 1
                // otherwise, along the drawer's axis.
                if (content.getVisibility() == View.GONE) {

                    if (orientation == 1) {

                        startOffsetY = (position == 0) ? -1 : 1;

                    }
                    else {

                        startOffsetX = (position == 2) ? -1 : 1;

                    }

                }

                tracking = true;

            }
            else {

                // On the first event after DOWN: with position 1 and contentHeight 300, the sign 1
                // becomes 300 and is handed to dragCallback.verticalOffset; later events are
                // shifted by -300.
                if (tracking) {

                    startOffsetX *= contentWidth;
                    startOffsetY *= contentHeight;
                    dragCallback.horizontalOffset = startOffsetX;
                    dragCallback.verticalOffset = startOffsetY;
                    tracking = false;

                    startOffsetX = -startOffsetX;
                    startOffsetY = -startOffsetY;

                }

                // DOWN itself is never shifted; every later event in the gesture is.
                event.offsetLocation(startOffsetX, startOffsetY);

            }

            final boolean handled = gestureDetector.onTouchEvent(event);

            if (!handled && action == MotionEvent.ACTION_UP) {

                // Posted so it runs after the current event dispatch completes.
                ShowSlidingDrawer.this.post(postAction);

            }

            // Returning false lets the handle's own touch handling run as well.
            return false;

        }
    };

    Runnable postAction = new Runnable() {

        public void run() {

            if (state == State.MOVING) {

                // For positions 0 and 2, opened becomes true when velocity <= 0; for other
                // positions, when velocity > 0.
                opened = (position == 0 || position == 2) ^ velocity > 0;

            }

            int sx = 0;
            int sy = 0;
            int dx = 0;
            int dy = 0;

            int duration = 0;

            // sy/dy (or sx/dx) are the animation's start and end. When opened, the slide runs from
            // 0 to the content size; otherwise it runs from the content size to 0, with the size
            // negated for position 0 (or 2).
            if (orientation == 1) {

                if (opened) {

                    dy = contentHeight;

                    if (position == 0) {

                        dy = -dy;

                    }

                }
                else {

                    sy = contentHeight;

                    if (position == 0) {

                        sy = -sy;

                    }

                }

                // While tracking, a finger closer to the start than to the end flips opened and
                // sends the drawer back to the start. With position 1, opened false and
                // contentHeight 300: sy=300, dy=0; offsetY 250 is 50 from sy, so opened becomes
                // true, dy=300 and sy=250.
                if (state == State.TRACKING) {

                    float delta = Math.abs(offsetY - sy);
                    float anotherDelta = Math.abs(offsetY - dy);

                    if (delta < anotherDelta) {

                        opened = !opened;
                        dy = sy;

                    }
                    sy = (int) offsetY;

                }
                else if (state == State.MOVING) {

                    sy = (int) offsetY;

                }

                if (contentHeight != 0) {

                    // Integer arithmetic scaled to the remaining distance; the example above gives
                    // 500 * 50 / 300 = 83. A zero size gives duration 0.
                    duration = (animationDuration * Math.abs(dy - sy)) / contentHeight;

                }
                else {

                    duration = 0;

                }

            }
            else {

                if (opened) {

                    dx = contentWidth;

                    if (position == 2) {

                        dx = -dx;

                    }

                }
                else {

                    sx = contentWidth;

                    if (position == 2) {

                        sx = -sx;

                    }

                }

                if (state == State.TRACKING) {

                    float delta = Math.abs(offsetX - sx);
                    float anotherDelta = Math.abs(offsetX - dx);

                    if (delta < anotherDelta) {

                        opened = !opened;
                        dx = sx;

                    }
                    sx = (int) offsetX;

                }
                else if (state == State.MOVING) {

                    sx = (int) offsetX;

                }

                if (contentWidth != 0) {

                    duration = (animationDuration * Math.abs(dx - sx)) / contentWidth;

                }
                else {

                    duration = 0;

                }

            }

            // Offsets reset so dispatchDraw stops its tracking translate once the animation takes
            // over.
            offsetY = 0;
            offsetX = 0;

            // With nothing to animate, the drawer settles at once: state returns to READY, the
            // content is hidden when opened, and the handle background updates.
            if (duration == 0) {

                state = State.READY;

                if (opened) {

                    content.setVisibility(View.GONE);

                }

                updateHandleBackground();

            }
            else {

                TranslateAnimation anim = new TranslateAnimation(sx, dx, sy, dy);
                anim.setDuration(duration);
                anim.setAnimationListener(animationListener);
                if (interpolator != null) {

                    anim.setInterpolator(interpolator);

                }

                // The animation applies to the whole drawer; animationListener receives its
                // callbacks.
                startAnimation(anim);

            }

        }

    };

    /**
     * Receives this drawer so it can reach the shared state when the animation runs.
     */
    Animation.AnimationListener animationListener = new SlidingDrawerAnimationListener(this);


    /** Stages of the drawer: at rest, followed by a touch, moved, about to animate, animating. */
    /** Listener a user of the drawer may set (setOnDrawerListener); the drawer keeps it. */
    public interface DrawerListener {
    }

    enum State {
        READY, TRACKING, MOVING, READY_TO_ANIMATE, ANIMATING
    }
}
