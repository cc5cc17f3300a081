package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tf.thinkdroid.common.widget.event.ScrollListener;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;

/**
 * The base class of zoom enabled SurfaceView. Drawing is done on the surface by a foreground
 * and a background draw task.
 */
public class ZoomableSurfaceView extends SurfaceView
    implements SurfaceHolder.Callback, ScrollListener, ZoomListener {
	
	// @formatter:off 
	///CLOVER:OFF
	
	/** The lock the render thread waits on. */
	static Object lock = new Object();

	/**
	 * The scale starts at -1, below any usable zoom, so a subclass must set it before drawing;
	 * minScale copies that -1, so setScale accepts any value up to maxScale.
	 */
	protected float initialScale = -1; protected float scale = initialScale;
	
	protected float minScale = initialScale; protected float maxScale = 5;
	
	SurfaceHolder surfaceHolder;

	boolean running = true;

	/**
	 * Set to 1 whenever a redraw or pause is requested, so the render thread can tell new work has
	 * arrived.
	 */
	int dirtyFlag = 1;
	
	private SurfaceRenderThread renderThread;
	
	public boolean scrolling = false;
	
	Runnable backgroundDrawTask = new SurfaceBackgroundDrawTask(this);
	
	Runnable foregroundDrawTask = new SurfaceDrawTask(this);

	protected int offset;

	private boolean enabled = true;
	
	private FlowViewScroller flowScroller;
	
	private int pendingAction = 0;
	
	private float velocity = 0;
	
	private long lastTouchTime = -1;
	
	/**
	 * Runs as a field initializer, so the view must be created in a ShowActivity or the cast
	 * throws when the view is built.
	 */
	protected ShowActivity activity = (ShowActivity) getContext();
	
	// @formatter:on
	
	//---------------------------------------------------------------------
	
	/**
	 * Creates a new instance.
	 */
	public ZoomableSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Creates a new instance.
	 */
	public ZoomableSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Registering as the holder callback is what starts and stops the render thread with the
		// surface.
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
	}
	
	//---------------------------------------------------------------------
	//
	// View
	//
	//---------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		///CLOVER:OFF
		setZoomValue(scale);
		///CLOVER:ON
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		///CLOVER:OFF
	}	
	
	//---------------------------------------------------------------------
	//
	// Public methods
	//
	//---------------------------------------------------------------------

	/**
	 * Returns the scale.
	 */
	public final float getScale() {
		return scale;
	}
	
	/**
	 * Sets the scale, limited to the minimum and maximum scale.
	 */
	public float setScale(float scale) {
		// Clamps into [minScale, maxScale]; with the defaults, 7 gives 5 and -3 gives -1.
		float value = Math.max(minScale, Math.min(scale, maxScale));
		if (value != this.scale) {
			this.scale = value;
		}
		return value;
	}

	/**
	 * Returns the flow view scroller of the activity.
	 */
	protected final FlowViewScroller getFlowScroller() {
		if (flowScroller == null) {
            flowScroller = (FlowViewScroller) activity
                     .findViewById(R.id.show_ui_flow_scroller);
        }

        return flowScroller;
	}

	/**
	 * Returns <code>true</code> if scrolling is finished.
	 */
	public final boolean isScrollFinished() {
        FlowViewScroller scroller = getFlowScroller();
        // With no scroller in the layout, scrolling is reported as not finished.
        return (scroller == null) ? false : scroller.scroller.isFinished();
	}

	/**
	 * Returns <code>true</code> if scrolling by key.
	 */
	public final boolean isScrollByKey() {
        DefaultShowScroller scroller = getFlowScroller();
        return (scroller == null) ? false : scroller.scrollByKey;
	}

	/**
	 * Sets scrolling by key.
	 */
	public void setScrollByKey(boolean isKey) {
        FlowViewScroller scroller = getFlowScroller();
        if(scroller != null){
            scroller.setScrollByKey(isKey);	
        }
	}
	
	/**
	 * Returns the initial scale.
	 */
	public final float getInitialScale() {
		return initialScale;
	}
	
	/**
	 * Starts scrolling.
	 */
	@Override
	public void onScrollStart() {
		scrolling = true;
	}

	/**
	 * Ends scrolling.
	 * 
	 * @param dx
	 *            The amount of horizontal movement.
	 * @param dy
	 *            The amount of vertical movement.
	 */
	@Override
	public void onScrollEnd(int dx, int dy) {
		scrolling = false;
	}

	/**
	 * Sets the offset.
	 * 
	 * @param offset
	 *            The offset.
	 */
	@Override
	public void setOffset(int offset) {
		this.offset = offset;
	}

	//---------------------------------------------------------------------
	//
	// SurfaceHolder.Callback
	//
	//---------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The thread is only created when absent; surfaceDestroyed clears it, so each new surface
		// gets a fresh thread instead of restarting one that was already started.
		if (renderThread == null)
			renderThread = new SurfaceRenderThread(this);
		running = true;
		renderThread.start();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		requestRedraw();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing running before the notify lets the woken render thread see the stop flag and
		// exit.
		running = false;
		synchronized (lock) {
			lock.notifyAll();
		}
		// After this, requestRedraw and pauseRedraw do nothing until the surface is created again.
		renderThread = null;
	}

	/**
	 * Activates the render thread and wakes it up to redraw.
	 */
	public final void requestRedraw() {
		if (renderThread == null) {
			return;
		}
		// The active flag and dirty flag are set before the notify so the woken thread reads the
		// new state.
		renderThread.active = true;
		dirtyFlag = 1;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * Deactivates the render thread and wakes it up.
	 */
	public final void pauseRedraw() {
		if (renderThread == null) {
			return;
		}
		// Even when pausing, the thread is woken so it can notice it is no longer active.
		renderThread.active = false;
		dirtyFlag = 1;
		synchronized (lock) {
			lock.notifyAll();
		}
	}
	
	//---------------------------------------------------------------------
	//
	// Overridable methods
	//
	//---------------------------------------------------------------------

	protected void drawSurface(Canvas canvas, boolean doForeground) {
		///CLOVER:OFF
	}

	///CLOVER:ON
	//---------------------------------------------------------------------

	/**
	 * Sets positioning.
	 */
	public void setPositioning() {
		///CLOVER:OFF
	}	
	
	protected void setZoomValue(float scale) {
		///CLOVER:OFF
	}

}
