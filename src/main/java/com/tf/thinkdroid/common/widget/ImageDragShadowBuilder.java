package com.tf.thinkdroid.common.widget;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Shows the image as large as the element as shadow.
 * 
 */
public final class ImageDragShadowBuilder extends View.DragShadowBuilder {

	// The drawable of the shadow.
	private Drawable shadow;

	// The width of the shadow.
	private int width;

	// The height of the shadow.
	private int height;

	/**
	 * A constructor.
	 * 
	 * @param v the image view.
	 * @param d the drawable of the image view.
	 * @param w the width of image view.
	 * @param h the height of image view.
	 */
	public ImageDragShadowBuilder(View v, Drawable d, int w, int h) {
		// Draws the given drawable at a fixed size instead of a snapshot of the view.
		super(v);
		this.shadow = d;
		width = w;
		height = h;
	}

	/**
	 * Defines a callback that draws the shadow in a Canvas.
	 * 
	 * @param canvas A Canvas object in which to draw the shadow.
	 */
	@Override
	public void onDrawShadow(Canvas canvas) {
		shadow.setBounds(0, 0, width, height);
		// Alpha 150 of 255, about 59% opaque; this changes the drawable itself, so other users of
		// it also draw translucent.
		shadow.setAlpha(150);
		shadow.draw(canvas);
	}

	/**
	 * Defines a callback that sends the drawing constants (shadow size and touch
	 * point) back to the system.
	 * 
	 * @param shadowSize a Point object in which to store the width (x coordinate) and
	 * height (y coordinate) of the shadow. Store the value as the width of your shadow
	 * in pixels, in the x coordinate, and as the height, in the y coordinate. All
	 * values are zero or greater.
	 * @param shadowTouchPoint a Point object in which to store the touch point. Use the
	 * x and y coordinates of the Point for the touch point's x,y position in the
	 * draggable icon. A user's finger is assumed to touch the screen at this position
	 * within the image during the drag. The touch point must be within the bounds of
	 * the image. For example, if the shadow image is 48 x 48 pixels, and the touch
	 * point should be at the center of the image, the Point should be set to 24, 24.
	 */
	@Override
	public void onProvideShadowMetrics(Point shadowsize, Point shadowTouchPoint) {
		shadowsize.set(width, height);
		// The touch point is at the bottom centre, so the shadow sits above the finger; with a 48
		// x 48 shadow it is (24, 48).
		shadowTouchPoint.set(shadowsize.x / 2, shadowsize.y);
	}

}
