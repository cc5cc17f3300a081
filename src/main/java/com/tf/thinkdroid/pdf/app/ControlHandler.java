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

/**
 * One draggable handle on a rectangle; handlerType picks the anchor, and a non-null bitmap
 * replaces the drawn circle.
 */
final class ControlHandler {
	
	protected int handlerType;		protected int page;		protected Point position;		protected Bitmap bitmap;
	protected RenderView view;
	
	final TouchInteractionHandler owner;
	
	protected int fillColor;			protected int innerColor;		protected int outerColor;	ControlHandler(TouchInteractionHandler paramTouchInteractionHandler, RenderView paramRenderView, int paramInt1, int paramInt2, XYRect paramXYRect, Bitmap paramBitmap)
	{
		this.owner = paramTouchInteractionHandler;
		this.view = paramRenderView;		this.handlerType = paramInt1;
		this.page = paramInt2;
		this.bitmap = paramBitmap;
		// Position is in page coordinates; an unknown handlerType leaves it null, and distanceTo
		// and draw would then throw.
		this.position = computePosition(paramXYRect);
		Resources localResources = paramRenderView.getResources();		this.innerColor = localResources.getColor(R.color.control_handler_in);
		this.fillColor = this.innerColor;
		this.outerColor = localResources.getColor(R.color.control_handler_out);
	}
	final int getHandlerType(){
		return this.handlerType;
	}
	final int getPage(){
		return this.page;
	}
	
	// Handle anchor on the rectangle: 0 center, 1-4 corners, 5-8 edge midpoints
	private Point computePosition(XYRect paramXYRect){
		switch (this.handlerType){
		case 0: return new Point(paramXYRect.x + paramXYRect.width / 2, paramXYRect.y + paramXYRect.height / 2);
		case 1: return new Point(paramXYRect.x, paramXYRect.y);
		// Far edges use width - 1 and height - 1 so the anchor sits on the last pixel inside the
		// rectangle, e.g. x=10, width=20 gives 29.
		case 2: return new Point(paramXYRect.x + paramXYRect.width - 1, paramXYRect.y + paramXYRect.height - 1);
		case 3: return new Point(paramXYRect.x + paramXYRect.width - 1, paramXYRect.y);
		case 4: return new Point(paramXYRect.x, paramXYRect.y + paramXYRect.height - 1);
		case 5: return new Point(paramXYRect.x + paramXYRect.width / 2, paramXYRect.y);
		case 6: return new Point(paramXYRect.x + paramXYRect.width / 2, paramXYRect.y + paramXYRect.height - 1);
		case 7: return new Point(paramXYRect.x, paramXYRect.y + paramXYRect.height / 2);
		case 8: return new Point(paramXYRect.x + paramXYRect.width - 1, paramXYRect.y + paramXYRect.height / 2);
		}
		return null;
	}
	
	final void setPosition(XYRect paramXYRect)
	{
		this.position = computePosition(paramXYRect);
	}
	
	/**
	 * Converts the screen-space radius back into page units by mapping a j-by-j rectangle through
	 * the current page.
	 */
	protected final int getPageHandleWidth(XYRect paramXYRect, boolean paramBoolean){
		int i = this.view.getRenderState().pageNumber;
		int j = computeRadius(this.view.getScreenRect(i, paramXYRect), false);
		XYRect localXYRect = new XYRect(0, 0, j, j);
		return this.view.getPageRect(i, localXYRect).width();
	}
	
	/**
	 * With a bitmap the radius is half its larger side. Otherwise it is a quarter of the
	 * rectangle's smaller side (paramBoolean) or larger side, capped at DPI/24 and never below 1.
	 * For example, at 240 DPI with a 100x60 rect the cap is 10 and min-side/4 is 15, giving 10.
	 */
	private int computeRadius(Rect paramRect, boolean paramBoolean)
	{
		if (this.bitmap != null) {
			return Math.max(this.bitmap.getWidth(), this.bitmap.getHeight()) / 2;
		}
		int i = this.view.getScreenDPI();
		int j = i / 24;
		int k;
		if (paramBoolean) {
			// abs() is needed because a rectangle dragged backwards has negative width or height.
			k = Math.min(Math.abs(paramRect.width()), Math.abs(paramRect.height())) / 4;
		} else {
			k = Math.max(Math.abs(paramRect.width()), Math.abs(paramRect.height())) / 4;
		}
		return Math.max(1, Math.min(j, k));
	}
	
	/**
	 * The result is truncated to int. Squared terms overflow only for offsets above about 46000.
	 */
	protected final int distanceTo(int paramInt1, int paramInt2){		int i = this.position.x - paramInt1;
		int j = this.position.y - paramInt2;
		return (int)Math.sqrt(i * i + j * j);
	}
	
	final void draw(Canvas paramCanvas, Rect paramRect, boolean paramBoolean)
	{
		if (this.bitmap != null)
		{
			Paint localPaint = new Paint();
			int k = this.bitmap.getWidth() / 2;
			int m = this.bitmap.getHeight() / 2;
			Point localPoint = this.view.pageToScreenPoint(this.view.getRenderState().pageNumber, this.position.x, this.position.y);
			// Shift the bitmap outward, away from the rectangle
			switch (this.handlerType)
			{
			case 1: 
				localPoint.x -= 4;
				localPoint.y -= 4;
				break;
			case 2: 
				localPoint.x += 4;
				localPoint.y += 4;
				break;
			case 3: 
				localPoint.x += 4;
				localPoint.y -= 4;
				break;
			case 4: 
				localPoint.x -= 4;
				localPoint.y += 4;
				break;
			case 5: 
				localPoint.y -= 4;
				break;
			case 6: 
				localPoint.y += 4;
				break;
			case 7: 
				localPoint.x -= 4;
				break;
			case 8: 
				localPoint.x += 4;
			}
			// Centres the bitmap on the shifted point.
			paramCanvas.drawBitmap(this.bitmap, localPoint.x - k, localPoint.y - m, localPaint);
			return;
		}
		// Without a bitmap, the centre handle is hit-testable but never drawn.
		if (this.handlerType == 0) {
			return;
		}
		int i = computeRadius(paramRect, paramBoolean);
		float f1 = i;
		// The ring width scales with the radius but is never below 2px. It also sets the shadow
		// blur and downward offset.
		float f2 = Math.max(2.0F, f1 / 5.0F);
		Paint localPaint = new Paint();
		localPaint.setStyle(Paint.Style.FILL);
		localPaint.setColor(this.fillColor);
		localPaint.setAntiAlias(true);
		Paint localPaint1 = new Paint();
		localPaint1.setColor(this.outerColor);
		localPaint1.setStyle(Paint.Style.STROKE);
		localPaint1.setShadowLayer(f2, 0.0F, f2, Color.GRAY);
		localPaint1.setStrokeWidth(f2);
		localPaint1.setAntiAlias(true);
		Point localPoint = this.view.pageToScreenPoint(this.view.getRenderState().pageNumber, this.position.x, this.position.y);
		int j = localPoint.x - i;
		int k = localPoint.y - i;
		int m = localPoint.x + i;
		int n = localPoint.y + i;
		LinearGradient localLinearGradient = new LinearGradient(j, k, m, n, this.innerColor, this.fillColor, Shader.TileMode.CLAMP);
		localPaint.setShader(localLinearGradient);
		// The ring is drawn first and widened by half its stroke so the filled disc covers its
		// inner half.
		paramCanvas.drawCircle(localPoint.x, localPoint.y, f1 + f2 / 2.0F, localPaint1);
		paramCanvas.drawCircle(localPoint.x, localPoint.y, f1, localPaint);
	}
}
