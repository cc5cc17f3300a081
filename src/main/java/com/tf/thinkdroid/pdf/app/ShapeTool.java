/*
 * Lets the user drag out a shape on the page being shown. Types 0 and 1 give a rectangle and an
 * oval spanning the start and end points, and types 2 and 3 give a straight line between them.
 * Touch points are converted to page coordinates and kept only inside 0..bounds. onDraw redraws
 * the preview in screen space through RenderView after each accepted move. On touch-up with both
 * points set, the CompletionListener is called. getExpandedRect gives the shape area padded for
 * its stroke, whose page-space width is sizeFactor * 4.1666665.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.thinkdroid.pdf.render.XYRect;

public final class ShapeTool extends PageInteraction {
	
	private int fillColor;	private int shapeType;	private int strokeColor;
	private Point startPoint;
	private Point endPoint;
	private PointF lastTouch;
	private Point bounds;
	private CompletionListener callback;
	/**
	 * bounds is read from getBottomRight once, at construction.
	 */
	private float sizeFactor;		ShapeTool(RenderView renderView, int shapeType, float sizeFactor, int strokeColor, int fillColor, CompletionListener callback)
	{
		super(renderView);
		this.shapeType = shapeType;
		this.sizeFactor = sizeFactor;
		this.strokeColor = strokeColor;
		this.fillColor = fillColor;
		this.bounds = getBottomRight();
		this.callback = callback;
	}
	
	// Shape rectangle grown by half the stroke width on each side
	final XYRect getExpandedRect(){
		XYRect rect = getShapeRect();
		if ((this.shapeType == 0) || (this.shapeType == 1)) {
			// This is half the page-space stroke width: sizeFactor 2 gives 8.33 / 2, truncated to
			// 4.
			int i = (int)(this.sizeFactor * 4.1666665F / 2.0F);
			if (rect.width >= 0)
			{
				rect.x -= i;
				rect.width += 2 * i;
			}
			else
			{
				// A leftward drag has negative width, so padding moves x right and makes the width
				// more negative. With pad 4, x 100 and width -50 become x 104 and width -58,
				// covering 46 to 104.
				rect.x += i;
				rect.width -= 2 * i;
			}
			if (rect.height >= 0)
			{
				rect.y -= i;
				rect.height += 2 * i;
			}
			else
			{
				rect.y += i;
				rect.height -= 2 * i;
			}
		}
		return rect;
	}
	
	@Override
	public final boolean isActive() {
		// Active until both points are set, so it stops reporting active after the first in-bounds
		// move.
		return (this.startPoint == null) || (this.endPoint == null);
	}
	
	@Override
	public final boolean onTouch(MotionEvent event)
	{
		Point pagePoint;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.startPoint == null)
			{
				// lastTouch stays in screen pixels for the slop test. A down outside bounds leaves
				// startPoint null, and the first in-bounds move sets it instead.
				this.lastTouch = new PointF(event.getX(), event.getY());
				Point downPoint = this.renderView.eventToPagePoint(this.renderView.getRenderState().pageNumber, event);
				if (isInBounds(downPoint)) {
					this.startPoint = downPoint;
				}
				// stateFlags 3 has bit 2 set, so the gesture is consumed. Value 4, from a later
				// down or a cancel, clears it and makes touch-up do nothing.
				this.stateFlags = 3;
			}
			else
			{
				this.stateFlags = 4;
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// Moves within isBeyondSlop's threshold of the last accepted point are ignored, and
			// lastTouch advances only when a move passes.
			if (isBeyondSlop(this.lastTouch.x, this.lastTouch.y, event.getX(), event.getY()))
			{
				this.lastTouch.set(event.getX(), event.getY());
				pagePoint = this.renderView.eventToPagePoint(this.renderView.getRenderState().pageNumber, event);
				if (isInBounds(pagePoint))
				{
					if (this.startPoint == null) {
						this.startPoint = pagePoint;
					}
					this.endPoint = pagePoint;
				}
				this.renderView.invalidate();
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (this.stateFlags != 4) {
				if (this.startPoint != null)
				{
					// An out-of-bounds release keeps the end from the last in-bounds move. The
					// callback fires only once an end exists.
					pagePoint = this.renderView.eventToPagePoint(this.renderView.getRenderState().pageNumber, event);
					if (isInBounds(pagePoint)) {
						this.endPoint = pagePoint;
					}
					if ((this.callback != null) && (this.endPoint != null)) {
						this.callback.onComplete();
					}
				}
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			this.stateFlags = 4;
		}
		return (this.stateFlags & 2) != 0;
	}
	
	private boolean isInBounds(Point point)
	{
		// Both limits are inclusive, so points exactly on 0 or on bounds are accepted.
		return (point.x >= 0) && (point.x <= this.bounds.x) && (point.y >= 0) && (point.y <= this.bounds.y);
	}
	
	@Override
	public final void onDraw(Canvas canvas)
	{
		if ((this.startPoint == null) || (this.endPoint == null)) {
			return;
		}
		RenderState state = this.renderView.getRenderState();
		Paint paint = new Paint();
		// Converts the page-space stroke width to screen pixels by zoomPercent / unitY, with at
		// least 1 px.
		paint.setStrokeWidth(Math.max(1.0F, this.sizeFactor * 4.1666665F * state.layout.zoomPercent / state.layout.unitY));
		int i = this.renderView.getRenderState().pageNumber;
		if ((this.shapeType == 0) || (this.shapeType == 1))
		{
			XYRect pageRect = getShapeRect();
			Rect screenRect = this.renderView.getScreenRect(i, pageRect);
			// A fill color of 0 skips the fill. The fill is painted before the outline, so the
			// stroke stays on top.
			if (this.fillColor != 0)
			{
				paint.setColor(this.fillColor);
				paint.setStyle(Paint.Style.FILL);
				if (this.shapeType == 0) {
					canvas.drawRect(screenRect, paint);
				} else {
					canvas.drawOval(new RectF(screenRect), paint);
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(this.strokeColor);
			if (this.shapeType == 0) {
				canvas.drawRect(screenRect, paint);
			} else {
				canvas.drawOval(new RectF(screenRect), paint);
			}
		}
		else if ((this.shapeType == 2) || (this.shapeType == 3))
		{
			// Types 2 and 3 both draw the same plain line from start to end.
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(this.strokeColor);
			Point screenStart = this.renderView.pageToScreenPoint(i, this.startPoint.x, this.startPoint.y);
			Point screenEnd = this.renderView.pageToScreenPoint(i, this.endPoint.x, this.endPoint.y);
			canvas.drawLine(screenStart.x, screenStart.y, screenEnd.x, screenEnd.y, paint);
		}
	}
	
	private XYRect getShapeRect()
	{
		// Width and height count both end pixels: start (10,10) to end (19,14) gives 10 by 5, and
		// dragging back from x 10 to 5 gives width -4.
		return new XYRect(this.startPoint.x, this.startPoint.y, this.endPoint.x - this.startPoint.x + 1, this.endPoint.y - this.startPoint.y + 1);
    }
	
	@Override
	public final int getMode()
	{
		return 2;
	}
}
