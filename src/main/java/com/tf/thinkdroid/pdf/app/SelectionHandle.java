package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;

import com.tf.thinkdroid.pdf.render.PageRect;

/**
 * A selection handle
 */
final class SelectionHandle {
	/**
	 * Draggable handle on a selection rectangle. The position is stored in page coordinates and
	 * converted to view coordinates when drawn.
	 */
	protected int pageIndex;
	protected RenderView renderView;
	protected int handleType;
	protected Point position;
	protected Bitmap bitmap;
	protected int gradientStart, fillColor, strokeColor;
	final TouchInteractionHandler owner;
	
	/**
	 * Constructor
	 * 
	 * @param renderView The render view
	 * @param handleType The handle type
	 * @param pageIndex The page index
	 * @param pageRect The selection rectangle in page coordinates
	 * @param bitmap The selection handle graphic, if not a generic one
	 */
	SelectionHandle(TouchInteractionHandler controller, RenderView renderView, 
			int handleType, int pageIndex, PageRect pageRect, 
			Bitmap bitmap) {
		this.owner = controller;
		this.renderView = renderView;
		this.handleType = handleType;
		this.pageIndex = pageIndex;
		this.bitmap = bitmap;
		position = computePoint(pageRect);
		
        // Get theme-specific colors
		Resources r = renderView.getResources();
		gradientStart = r.getColor(R.color.pdf_selhandle_gradient_start);
		fillColor = gradientStart;
		strokeColor = r.getColor(R.color.pdf_selhandle_line);
	}
	
	/**
	 * Computes the handle's screen radius. Takes either the given bitmap or
	 * the selection rectangle into account.
	 * 
	 * @param pageRect The selection rectangle, in screen coordinates
	 */
	private int computeRadius(final Rect pageRect, boolean strokeOnly) {
		// A supplied bitmap fixes the radius at half its larger side, and the rectangle is
		// ignored.
		if (bitmap != null) {
			return Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2;
		}
		
		// Otherwise the radius is capped at DPI/24, for example 10 px at 240 dpi. It is also
		// limited to a quarter of the rectangle's larger side, or its smaller side when
		// strokeOnly. The result is never below 1.
		int size = renderView.getScreenDPI() / 24;
		int radius = Math.min(size, strokeOnly ? 
			Math.min(Math.abs(pageRect.width()), Math.abs(pageRect.height())) / 4 :
			Math.max(Math.abs(pageRect.width()), Math.abs(pageRect.height())) / 4);
		return Math.max(1, radius);
	}

	/**
	 * Handle types 0 to 8 map to the center, corners and edge midpoints. Right and bottom edges
	 * use width-1 and height-1 so the point stays inside the rectangle. Any other type yields
	 * null, and distanceTo and draw would then fail.
	 */
	private Point computePoint(final PageRect pageRect) {
		Point p = null;
        switch (handleType) {
	        case 5: // middle of the top edge
	        	p = new Point(pageRect.x + pageRect.width / 2, pageRect.y);
	        	break;
	        case 6: // middle of the bottom edge
	        	p = new Point(pageRect.x + pageRect.width / 2,
	        		pageRect.y + pageRect.height - 1);
	        	break;
	        case 7: // middle of the left edge
	        	p = new Point(pageRect.x, pageRect.y + pageRect.height / 2);
	        	break;
	        case 8: // middle of the right edge
	        	p = new Point(pageRect.x + pageRect.width - 1,
	        		pageRect.y + pageRect.height / 2);
	        	break;
	        case 1: // top left
	        	p = new Point(pageRect.x, pageRect.y);
	        	break;
	        case 3: // top right
	        	p = new Point(pageRect.x + pageRect.width - 1, pageRect.y);
	        	break;
	        case 4: // bottom left
	        	p = new Point(pageRect.x, pageRect.y + pageRect.height - 1);
	        	break;
	        case 2: // bottom right
	        	p = new Point(pageRect.x + pageRect.width - 1,
	        		pageRect.y + pageRect.height - 1);
	        	break;
	        case 0: // center
	        	p = new Point(
		           	pageRect.x + pageRect.width / 2, pageRect.y + pageRect.height / 2);
	        	break;
	        default: break;
        }
        return p;
	}
	
	final int getHandleType() {
		return handleType;
	}
	
	/**
	 * Returns the distance from this handle to the point, in page units
	 * 
	 * @param x The x page coordinate
	 * @param y The page y coordinate
	 * 
	 * @return The distance to the given point
	 */
	protected final int distanceTo(int x, int y) {
		int distX = position.x - x;
		int distY = position.y - y;
		// Squares are in int, so page distances above about 46340 would overflow.
		return (int)Math.sqrt(distX * distX + distY * distY);
	}
	
	/**
	 * Returns the handle radius converted to page units.
	 * 
	 * @param pageRect The reference page rectangle
	 * @param forResize Not used
	 * 
	 * @return The handle radius in page units
	 */
	protected final int computePageWidth(final PageRect pageRect, boolean forResize) {
		// Converts a screen-space radius back into page units through a radius-by-radius page
		// rectangle, using the current page rather than pageIndex.
		RenderState state = renderView.getRenderState();
		Rect rect = renderView.getScreenRect(state.pageNumber, pageRect);
		int radius = computeRadius(rect, false);
		PageRect pageHandleRect = new PageRect(0, 0, radius, radius);
		return renderView.getPageRect(state.pageNumber, pageHandleRect).width();
	}
	
	/**
	 * Draws the handle
	 *
	 * @param canvas The canvas
	 * @param selRect The selection rectangle
	 * @param inverted Whether the radius is based on the smaller side of the rectangle
	 */
	final void draw(Canvas canvas, final Rect selRect, boolean inverted) {
		// Bitmap handles are pushed 4 px outward from the rectangle by their corner or edge
		// direction, then centred on that point.
		if (bitmap != null) {
			Paint smoothPaint = new Paint();
			int xOff = bitmap.getWidth() / 2;
			int yOff = bitmap.getHeight() / 2;
			Point viewPoint = renderView.pageToScreenPoint(
					renderView.getRenderState().pageNumber, position.x, position.y);
			switch(handleType) {
			case 1: // top left
				viewPoint.x -= 4;
				viewPoint.y -= 4;
				break;
			case 3: // top right
				viewPoint.x += 4;
				viewPoint.y -= 4;
				break;
			case 4: // bottom left
				viewPoint.x -= 4;
				viewPoint.y += 4;
				break;
			case 2: // bottom right
				viewPoint.x += 4;
				viewPoint.y += 4;
				break;
			case 7: // middle of the left edge
				viewPoint.x -= 4;
				break;
			case 8: // middle of the right edge
				viewPoint.x += 4;
				break;
			case 5: // middle of the top edge
				viewPoint.y -= 4;
				break;
			case 6: // middle of the bottom edge
				viewPoint.y += 4;
				break;
			case 0: // center
				break;
			}
			canvas.drawBitmap(bitmap, 
				viewPoint.x - xOff, viewPoint.y - yOff, smoothPaint);
		} else if (handleType != 0) {
			int radius = computeRadius(selRect, inverted);
			// Stroke is at least 2 px and otherwise a fifth of the radius. The outer circle grows
			// by half the stroke so the ring sits outside the fill.
			float stroke = Math.max(2.0f, radius / 5.0f);
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);

			paint.setColor(fillColor);
			paint.setAntiAlias(true);
			
			Paint paint2 = new Paint();
			paint2.setColor(strokeColor);
			paint2.setStyle(Paint.Style.STROKE);
			paint2.setShadowLayer(stroke, 0, stroke, 0xff888888);
			paint2.setStrokeWidth(stroke);
			paint2.setAntiAlias(true);
			
			Point p = renderView.pageToScreenPoint(
					renderView.getRenderState().pageNumber, position.x, position.y);
			int startX = p.x - radius;
			int startY = p.y - radius;
			int endX = p.x + radius;
			int endY = p.y + radius;
			Shader s = new LinearGradient(
					startX, startY, endX, endY, gradientStart, fillColor, Shader.TileMode.CLAMP);
			paint.setShader(s);
			canvas.drawCircle(p.x, p.y, radius + stroke / 2.0f, paint2);
			canvas.drawCircle(p.x, p.y, radius, paint);
		}
	}
	
	/**
	 * Updates the handle position
	 * 
	 * @param pageRect The page rectangle
	 */
	final void updatePosition(PageRect pageRect) {
		position = computePoint(pageRect);
	}

	final int getPageIndex() { return pageIndex; }
}
