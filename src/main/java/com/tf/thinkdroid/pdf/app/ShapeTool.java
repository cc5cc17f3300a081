package com.tf.thinkdroid.pdf.app;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.thinkdroid.pdf.render.XYRect;

/**
 * Draws a rectangle (0), oval (1) or line (2, 3) between two page points chosen by drag.
 */
public final class ShapeTool extends PageInteraction {
	
	private int fillColor;	private int shapeType;	private int strokeColor;
	private Point startPoint;
	private Point endPoint;
	private PointF lastTouch;
	private Point bounds;
	private CompletionListener callback;
	private float sizeFactor;		ShapeTool(RenderView paramRenderView, int paramInt1, float paramFloat, int paramInt2, int paramInt3, CompletionListener paramCompletionListener)
	{
		super(paramRenderView);
		this.shapeType = paramInt1;
		this.sizeFactor = paramFloat;
		this.strokeColor = paramInt2;
		this.fillColor = paramInt3;
		// Points outside page (0,0)-bounds are ignored.
		this.bounds = getBottomRight();
		this.callback = paramCompletionListener;
	}
	
	// Shape rectangle grown by half the stroke width on each side
	final XYRect getExpandedRect(){
		XYRect localXYRect = getShapeRect();
		if ((this.shapeType == 0) || (this.shapeType == 1)) {
			// 4.1666665 is the same stroke multiplier used in onDraw. Half the width is added on
			// each side; for sizeFactor 3, i = 6.
			int i = (int)(this.sizeFactor * 4.1666665F / 2.0F);
			// For negative extents the growth is applied in the mirrored direction so that an
			// up-left drag still grows outward.
			if (localXYRect.width >= 0)
			{
				localXYRect.x -= i;
				localXYRect.width += 2 * i;
			}
			else
			{
				localXYRect.x += i;
				localXYRect.width -= 2 * i;
			}
			if (localXYRect.height >= 0)
			{
				localXYRect.y -= i;
				localXYRect.height += 2 * i;
			}
			else
			{
				localXYRect.y += i;
				localXYRect.height -= 2 * i;
			}
		}
		return localXYRect;
	}
	
	@Override
	public final boolean isActive() {
		// Stays active until both the start and end points exist.
		return (this.startPoint == null) || (this.endPoint == null);
	}
	
	@Override
	public final boolean onTouch(MotionEvent paramMotionEvent)
	{
		Point localPagePoint;
		if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.startPoint == null)
			{
				this.lastTouch = new PointF(paramMotionEvent.getX(), paramMotionEvent.getY());
				Point localPoint = this.renderView.eventToPagePoint(this.renderView.getRenderState().pageNumber, paramMotionEvent);
				if (isInBounds(localPoint)) {
					this.startPoint = localPoint;
				}
				this.stateFlags = 3;
			}
			else
			{
				this.stateFlags = 4;
			}
		}
		else if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE)
		{
			// Move events within the touch slop are ignored to avoid jitter redraws.
			if (isBeyondSlop(this.lastTouch.x, this.lastTouch.y, paramMotionEvent.getX(), paramMotionEvent.getY()))
			{
				this.lastTouch.set(paramMotionEvent.getX(), paramMotionEvent.getY());
				localPagePoint = this.renderView.eventToPagePoint(this.renderView.getRenderState().pageNumber, paramMotionEvent);
				if (isInBounds(localPagePoint))
				{
					if (this.startPoint == null) {
						// A down outside the page leaves start unset, so the first in-bounds move
						// starts the shape.
						this.startPoint = localPagePoint;
					}
					this.endPoint = localPagePoint;
				}
				this.renderView.invalidate();
			}
		}
		else if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP)
		{
			// A cancelled or second-down gesture never completes the shape.
			if (this.stateFlags != 4) {
				if (this.startPoint != null)
				{
					localPagePoint = this.renderView.eventToPagePoint(this.renderView.getRenderState().pageNumber, paramMotionEvent);
					if (isInBounds(localPagePoint)) {
						this.endPoint = localPagePoint;
					}
					// onComplete fires only when an end point exists, so a bare tap does not
					// create a shape.
					if ((this.callback != null) && (this.endPoint != null)) {
						this.callback.onComplete();
					}
				}
			}
		}
		else if (paramMotionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
			this.stateFlags = 4;
		}
		return (this.stateFlags & 2) != 0;
	}
	
	private boolean isInBounds(Point paramPoint)
	{
		return (paramPoint.x >= 0) && (paramPoint.x <= this.bounds.x) && (paramPoint.y >= 0) && (paramPoint.y <= this.bounds.y);
	}
	
	@Override
	public final void onDraw(Canvas paramCanvas)
	{
		if ((this.startPoint == null) || (this.endPoint == null)) {
			return;
		}
		RenderState localRenderState = this.renderView.getRenderState();
		Paint localPaint = new Paint();
		// The stroke width scales with zoom but is at least 1px.
		localPaint.setStrokeWidth(Math.max(1.0F, this.sizeFactor * 4.1666665F * localRenderState.layout.zoomPercent / localRenderState.layout.unitY));
		int i = this.renderView.getRenderState().pageNumber;
		if ((this.shapeType == 0) || (this.shapeType == 1))
		{
			XYRect localXYRect = getShapeRect();
			Rect localRect = this.renderView.getScreenRect(i, localXYRect);
			if (this.fillColor != 0)
			{
				localPaint.setColor(this.fillColor);
				localPaint.setStyle(Paint.Style.FILL);
				if (this.shapeType == 0) {
					paramCanvas.drawRect(localRect, localPaint);
				} else {
					paramCanvas.drawOval(new RectF(localRect), localPaint);
				}
			}
			localPaint.setStyle(Paint.Style.STROKE);
			localPaint.setColor(this.strokeColor);
			if (this.shapeType == 0) {
				paramCanvas.drawRect(localRect, localPaint);
			} else {
				paramCanvas.drawOval(new RectF(localRect), localPaint);
			}
		}
		else if ((this.shapeType == 2) || (this.shapeType == 3))
		{
			localPaint.setStyle(Paint.Style.STROKE);
			localPaint.setColor(this.strokeColor);
			Point localPoint1 = this.renderView.pageToScreenPoint(i, this.startPoint.x, this.startPoint.y);
			Point localPoint2 = this.renderView.pageToScreenPoint(i, this.endPoint.x, this.endPoint.y);
			paramCanvas.drawLine(localPoint1.x, localPoint1.y, localPoint2.x, localPoint2.y, localPaint);
		}
	}
	
	private XYRect getShapeRect()
	{
		// The +1 makes the rectangle inclusive of both points. Either extent may be negative.
		return new XYRect(this.startPoint.x, this.startPoint.y, this.endPoint.x - this.startPoint.x + 1, this.endPoint.y - this.startPoint.y + 1);
    }
	
	@Override
	public final int getMode()
	{
		return 2;
	}
}
