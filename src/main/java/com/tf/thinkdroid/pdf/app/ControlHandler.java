/*
 * Draws and measures one handle on a rectangle of the page being shown. The anchor is kept in page
 * coordinates, taken from the rectangle by handlerType, and turned into screen coordinates through
 * RenderView each time it is drawn. draw paints either the supplied bitmap, pushed a few pixels
 * outward, or a gradient-filled circle with a shadowed ring sized by computeRadius. The anchor is
 * recomputed only in the constructor and in setPosition, so setPosition must be called whenever
 * the rectangle moves or resizes.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;

import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.render.XYRect;

final class ControlHandler {
	
	/**
	 * handlerType picks the anchor (see computePosition). position is in page units, and a
	 * non-null bitmap replaces the drawn circle.
	 */
	protected int handlerType;		protected int page;		protected Point position;		protected Bitmap bitmap;
	protected RenderView view;
	
	final TouchInteractionHandler owner;
	
	/**
	 * innerColor and fillColor start equal, so the gradient in draw stays flat until fillColor is
	 * changed. The anchor is computed once here from rect.
	 */
	protected int fillColor;			protected int innerColor;		protected int outerColor;	ControlHandler(TouchInteractionHandler owner, RenderView view, int handlerType, int page, XYRect rect, Bitmap bitmap)
	{
		this.owner = owner;
		this.view = view;		this.handlerType = handlerType;
		this.page = page;
		this.bitmap = bitmap;
		this.position = computePosition(rect);
		Resources resources = view.getResources();		this.innerColor = resources.getColor(R.color.control_handler_in);
		this.fillColor = this.innerColor;
		this.outerColor = resources.getColor(R.color.control_handler_out);
	}
	final int getHandlerType(){
		return this.handlerType;
	}
	final int getPage(){
		return this.page;
	}
	
	// Handle anchor on the rectangle: 0 center, 1-4 corners, 5-8 edge midpoints
	private Point computePosition(XYRect rect){
		switch (this.handlerType){
		case 0: return new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
		case 1: return new Point(rect.x, rect.y);
		// Far corners and edges subtract 1 so the anchor lands on the last pixel inside the rect:
		// x 10 with width 20 gives 29.
		case 2: return new Point(rect.x + rect.width - 1, rect.y + rect.height - 1);
		case 3: return new Point(rect.x + rect.width - 1, rect.y);
		case 4: return new Point(rect.x, rect.y + rect.height - 1);
		case 5: return new Point(rect.x + rect.width / 2, rect.y);
		case 6: return new Point(rect.x + rect.width / 2, rect.y + rect.height - 1);
		case 7: return new Point(rect.x, rect.y + rect.height / 2);
		case 8: return new Point(rect.x + rect.width - 1, rect.y + rect.height / 2);
		}
		// Any type outside 0 to 8 leaves the anchor null.
		return null;
	}
	
	final void setPosition(XYRect rect)
	{
		this.position = computePosition(rect);
	}
	
	/**
	 * Converts rect to screen space and takes the radius from its larger side, because
	 * computeRadius is called with false. It then maps a radius-sized square back to page space,
	 * giving the handle size in page units.
	 */
	protected final int getPageHandleWidth(XYRect rect, boolean useSmallerSide){
		int i = this.view.getRenderState().pageNumber;
		int j = computeRadius(this.view.getScreenRect(i, rect), false);
		XYRect radiusRect = new XYRect(0, 0, j, j);
		return this.view.getPageRect(i, radiusRect).width();
	}
	
	/**
	 * With a bitmap the radius is half its larger side. Otherwise it is a quarter of the
	 * rectangle's smaller side (useSmallerSide) or larger side, capped at DPI/24 and never below 1.
	 * For example, at 240 DPI with a 100x60 rect the cap is 10 and min-side/4 is 15, giving 10.
	 */
	private int computeRadius(Rect rect, boolean useSmallerSide)
	{
		if (this.bitmap != null) {
			return Math.max(this.bitmap.getWidth(), this.bitmap.getHeight()) / 2;
		}
		int i = this.view.getScreenDPI();
		int j = i / 24;
		int k;
		if (useSmallerSide) {
			k = Math.min(Math.abs(rect.width()), Math.abs(rect.height())) / 4;
		} else {
			k = Math.max(Math.abs(rect.width()), Math.abs(rect.height())) / 4;
		}
		return Math.max(1, Math.min(j, k));
	}
	
	/**
	 * Euclidean distance, truncated to int, in the same units as position: anchor (10,10) and
	 * point (13,14) give 5.
	 */
	protected final int distanceTo(int x, int y){		int i = this.position.x - x;
		int j = this.position.y - y;
		return (int)Math.sqrt(i * i + j * j);
	}
	
	final void draw(Canvas canvas, Rect rect, boolean useSmallerSide)
	{
		if (this.bitmap != null)
		{
			Paint paint = new Paint();
			int k = this.bitmap.getWidth() / 2;
			int m = this.bitmap.getHeight() / 2;
			Point center = this.view.pageToScreenPoint(this.view.getRenderState().pageNumber, this.position.x, this.position.y);
			// Shift the bitmap outward, away from the rectangle
			switch (this.handlerType)
			{
			case 1: 
				center.x -= 4;
				center.y -= 4;
				break;
			case 2: 
				center.x += 4;
				center.y += 4;
				break;
			case 3: 
				center.x += 4;
				center.y -= 4;
				break;
			case 4: 
				center.x -= 4;
				center.y += 4;
				break;
			case 5: 
				center.y -= 4;
				break;
			case 6: 
				center.y += 4;
				break;
			case 7: 
				center.x -= 4;
				break;
			case 8: 
				center.x += 4;
			}
			canvas.drawBitmap(this.bitmap, center.x - k, center.y - m, paint);
			return;
		}
		// Without a bitmap, the center handle (type 0) is not drawn; only corner and edge handles
		// get circles.
		if (this.handlerType == 0) {
			return;
		}
		int i = computeRadius(rect, useSmallerSide);
		float radius = i;
		// The ring is a fifth of the radius and at least 2 px: radius 10 gives 2, and radius 15
		// gives 3.
		float ringWidth = Math.max(2.0F, radius / 5.0F);
		Paint fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(this.fillColor);
		fillPaint.setAntiAlias(true);
		Paint ringPaint = new Paint();
		ringPaint.setColor(this.outerColor);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setShadowLayer(ringWidth, 0.0F, ringWidth, Color.GRAY);
		ringPaint.setStrokeWidth(ringWidth);
		ringPaint.setAntiAlias(true);
		Point center = this.view.pageToScreenPoint(this.view.getRenderState().pageNumber, this.position.x, this.position.y);
		int j = center.x - i;
		int k = center.y - i;
		int m = center.x + i;
		int n = center.y + i;
		// The gradient runs diagonally across the circle's bounding square, from innerColor at
		// top-left to fillColor at bottom-right.
		LinearGradient gradient = new LinearGradient(j, k, m, n, this.innerColor, this.fillColor, Shader.TileMode.CLAMP);
		fillPaint.setShader(gradient);
		// A stroke is centred on its path, so radius + ringWidth/2 places the ring from radius out
		// to radius + ringWidth. The ring is drawn first, so the fill covers any overlap at the
		// shared edge.
		canvas.drawCircle(center.x, center.y, radius + ringWidth / 2.0F, ringPaint);
		canvas.drawCircle(center.x, center.y, radius, fillPaint);
	}
}
