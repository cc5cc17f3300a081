/*
 * Draws the popup window's background as a filled outline, using a Path built in setBounds and
 * painted in draw. Every bounds change rebuilds the path, insetting the bounds by 1px on each
 * side, so draw has nothing to paint until setBounds has run. On large screens the outline is
 * stroked 2px wide in the strokeColor field, while other screens stroke with the paint set up in
 * the constructor. Alpha and color filters are ignored.
 */
package com.tf.thinkdroid.common.widget.wiktionary;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.common.util.DeviceUtils;

final class PopupBackgroundDrawable extends Drawable
{
//=========================variables==========================
	final DictionaryPopup popup;
	private final DictionaryPopup owner;
	private int cornerRadius;
	private int strokeWidth;

	private Paint strokePaint;
	private Path path;
	private Path highlightPath;
	private int strokeColor = Color.BLACK;
	private Paint fillPaint;
//============================================================

//=================Constructor==========================
	public PopupBackgroundDrawable(DictionaryPopup popup, DictionaryPopup owner)
	{
		this(popup, owner, Color.BLACK, Color.WHITE);
	}
	
	public PopupBackgroundDrawable(final DictionaryPopup popup, final DictionaryPopup owner, int strokeColor, int fillColor)
	{
		super();
		
		path = new Path();
		highlightPath = new Path();
		
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.strokeColor = Color.BLACK;
		// The constructor's stroke color goes onto the paint, while the strokeColor field stays
		// black.
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(this.strokeWidth);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColor);
		this.cornerRadius = 8;
		this.strokeWidth = 2;
		
		this.popup = popup;
		this.owner = owner;
		
		// Both sizes start as dp values and are converted to pixels for this context.
		strokeWidth = DeviceUtils.dpToPx(owner.context, strokeWidth);
		cornerRadius = DeviceUtils.dpToPx(owner.context, cornerRadius);
	}
//=======================================================

//==========================protected methods============================
	@Override
	public final void draw(Canvas canvas)
	{
		if(DeviceUtils.isLargeScreen(owner.context))
		{
			final Paint strokePaint = this.strokePaint;
			final Path path = this.path;
			canvas.drawPath(path, fillPaint);
			
			// The shared paint switches to STROKE for the outline and back to FILL afterwards, so
			// later calls find it as they expect.
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(2);
			strokePaint.setColor(strokeColor);
			canvas.drawPath(path, strokePaint);
			
			strokePaint.setStyle(Paint.Style.FILL);
		}
		else
		{
			final Paint strokePaint = this.strokePaint;
			final Path path = this.path;
			
			// draw white body fill
			strokePaint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, fillPaint);

			// stroke the body border with black color
			strokePaint.setStyle(Paint.Style.STROKE);
			// This outline uses the width and color that the constructor gave strokePaint.
			canvas.drawPath(path, strokePaint);
		}
	}
	
	/**
	 * Both are no-ops, so fading or tinting the window leaves this background unchanged.
	 */
	@Override
	public final void setAlpha(int alpha) {}
	
	@Override
	public final void setColorFilter(ColorFilter cf) {}

	@Override
	public final void setBounds(int left, int top, int right, int bottom)
	{
		super.setBounds(left, top, right, bottom);
		
		RectF bounds;
		if(DeviceUtils.isLargeScreen(owner.context))
		{
			// The radius is reset to 0 on every call, so addRoundRect yields square corners
			// whatever the constructor set.
			cornerRadius = 0;
			path.reset();
			
			bounds = new RectF(copyBounds());
			
			// The 1px inset keeps the outline inside the bounds: bounds 0,0,300,200 become
			// 1,1,299,199, so a 2px stroke centered on the edge covers pixels 0 to 2.
			bounds.left += 1;
			bounds.top += 1;
			bounds.right -= 1;
			bounds.bottom -= 1;
			
			path.addRoundRect(bounds, cornerRadius, cornerRadius, Direction.CCW);
			
			// A strip 15px tall from the inset top, for example from 1 to 16, is added to
			// highlightPath.
			bounds.bottom = bounds.top + 15;
			highlightPath.addRoundRect(bounds, cornerRadius, cornerRadius, Direction.CCW);
		}
		else
		{
			cornerRadius = 0;
			path.reset();
			
			bounds = new RectF(copyBounds());
			
			bounds.left += 1;
			bounds.top += 1;
			bounds.right -= 1;
			bounds.bottom -= 1;
			
			path.addRoundRect(bounds, cornerRadius, cornerRadius, Direction.CCW);
		}
	}

	@Override
	public final int getOpacity()
	{
		// Reported as TRANSLUCENT because the anti-aliased outline does not cover every pixel
		// opaquely.
		return PixelFormat.TRANSLUCENT;
	}
//=======================================================================
}
