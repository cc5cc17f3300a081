package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.tf.thinkdroid.common.widget.event.ScrollListener;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * The base class of zoom enabled View.
 */
public class ZoomableView extends View implements ScrollListener, ZoomListener {

	/**
	 * Scale starts at the minimum, so the first layout measures the content at 0.225.
	 */
	protected float scale = 0.225f; protected float minScale = 0.225f; protected float maxScale = 5;

	protected int offset;
	
	protected ShowActivity activity;
	
	//---------------------------------------------------------------------
	
	/**
	 * Creates a new instance.
	 */
	public ZoomableView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Creates a new instance.
	 */
	public ZoomableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (ShowActivity) getContext();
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
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureContent(widthMeasureSpec, heightMeasureSpec, scale);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onScrollChanged(int h, int v, int oldh, int oldv) {
	}
	
	//---------------------------------------------------------------------
	//
	// Public methods
	//
	//---------------------------------------------------------------------

	/**
	 * Sets the minimum scale value.
	 * 
	 * @param scale
	 *            The minimum scale value.
	 * @return The minimum scale value.
	 */
	public final float setMinScale(float scale) {
		// The minimum is kept between 0 and the current maximum; a negative value becomes 0.
		float value = Math.max(0, Math.min(scale, maxScale));
		if (value != this.minScale) {
			minScale = value;
		}
		return value;
	}

	/**
	 * Sets the maximum scale value.
	 * 
	 * @param scale
	 *            The maximum scale value.
	 * @return The maximum scale value.
	 */
	public final float setMaxScale(float scale) {
		// The maximum is kept at or above the current minimum.
		float value = Math.max(minScale, scale);
		if (value != this.maxScale) {
			maxScale = value;
		}
		return value;
	}

	/**
	 * Returns the scale.
	 */
	public final float getScale() {
		return scale;
	}

	/**
	 * Sets the scale.
	 */
	public final float setScale(float scale) {
		float value = Math.max(minScale, Math.min(scale, maxScale));
		if (value != this.scale) {
			this.scale = value;
			// Only a real change triggers a new layout, and so a new measure at the new scale.
			requestLayout();
		}
		return value;
	}

	/**
	 * Returns the parent.
	 */
	protected final ZoomScrollView getZoomScrollParent() {
		View v = this;
		ZoomScrollView zoomScrollParent = null;
		// Walks up the parent chain until it finds a ZoomScrollView; returns null if the chain
		// ends at a non-View parent.
		while (v != null) {
			if (v instanceof ZoomScrollView) {
				zoomScrollParent = (ZoomScrollView) v;
				break;
			} else {
				ViewParent parent = v.getParent();
				if (parent instanceof View)
					v = (View) parent;
				else
					v = null;
			}
		}
		return zoomScrollParent;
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

	/**
	 * Returns the offset scaled by the zoom ratio and moved by the origin position.
	 */
	public static int scaledOffset(float offset, float originPosition, float zoomRatio){
		
		// Scales first, then shifts; offset 10, origin 5, ratio 2 gives 25, truncated toward zero.
		return (int) (offset * zoomRatio + originPosition);
	}
	
	//---------------------------------------------------------------------
	//
	// ScrollListener
	//
	//---------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onScrollStart() {
		// Implemented subclass
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onScrollEnd(int dx, int dy) {
		// Implemented subclass
	}
	
	
	//---------------------------------------------------------------------
	//
	// Protected methods
	//
	//---------------------------------------------------------------------

	/**
	 * Measures the content at the given zoom.
	 */
	protected void measureContent(int widthMeasureSpec, int heightMeasureSpec, float zoom) {
		// Implemented subclass
	}

	/**
	 * Draws the content.
	 */
	protected void drawContent(Canvas canvas) {
		// Implemented subclass
	}

	//---------------------------------------------------------------------

	/**
	 * Sets positioning.
	 */
	protected void setPositioning() {
		// Implemented subclass
	}

}
