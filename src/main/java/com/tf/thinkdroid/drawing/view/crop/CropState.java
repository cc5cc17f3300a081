/*
 * Holds one crop session's geometry for a picture shape: the model's crop ratios and crop
 * rectangle, the full-image rectangle derived from them, and both rectangles in screen coordinates
 * after zoom and scroll. The constructor fills only the model-side fields. CropView.initTrackers
 * fills the bounds*, bg*, shapeBounds and bgBounds fields. toString, equals and hashCode read
 * shapeBounds and bgBounds, so they expect initTrackers to have run first.
 */
package com.tf.thinkdroid.drawing.view.crop;

import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.GroupBounds;

import com.tf.awt.Rectangle;

public final class CropState {
	IShape shape;

	/**
	 * Fractions of the full image at which the visible crop starts and ends on each side;
	 * initTrackers divides by right minus left and bottom minus top.
	 */
	RatioBounds ratioBounds;
	Rectangle cropRect;
	public RectF shapeBounds;
	public RectF bgBounds;

	/**
	 * Full, uncropped image rectangle, in the same units as cropRect, extended outward from
	 * cropRect using ratioBounds.
	 */
	float bgX;
	float bgY;
	float bgWidth;
	float bgHeight;

	/**
	 * Float copy of cropRect, taken by initTrackers before the background is derived.
	 */
	float boundsX;
	float boundsY;
	float boundsWidth;
	float boundsHeight;

	float zoom = 1.0f;
	float rotation = 0f;
	int offsetX = 0;
	int offsetY = 0;

	public CropState(IShape target, Rectangle cropRect, float scale, int offsetX, int offsetY) {
		this.shape = target;
		this.ratioBounds = target.getBlipFormat().getRatioBounds();
		// With no explicit rectangle, the shape's own bounds are used, which requires getBounds()
		// to return a GroupBounds.
		this.cropRect = ((cropRect == null) ? ((GroupBounds) target.getBounds()).getBounds(target) : cropRect);

		this.zoom = scale;
		this.rotation = (float) target.getRotation();
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	public final String toString() {
		String ratioText = " corp bounds ratio = ( " + ratioBounds.left + ", " + ratioBounds.top + ", " + ratioBounds.right
				+ ", " + ratioBounds.bottom + " )";
		String rectText = "\n crop Rectangle = ( " + cropRect.x + ", " + cropRect.y + ", " + cropRect.width + ", "
				+ cropRect.height + " )";
		String separator = "\n ==================================================\n ==================================================";
		String shapeText = "\n Shape bounds = (" + shapeBounds.left + ", " + shapeBounds.top + ", " + shapeBounds.right + ", "
				+ shapeBounds.bottom + ")";
		String bgText = "\n Bg bounds = (" + bgBounds.left + ", " + bgBounds.top
				+ ", " + bgBounds.right + ", " + bgBounds.bottom + ")";
		separator += shapeText + bgText + "\n ==================================================";
		return ratioText + rectText + separator;
	}

	/**
	 * Compares geometry only: zoom, rotation, offsets and the shape are ignored. hashCode sums a
	 * subset of these same fields, so equal states hash alike.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || this.getClass() != obj.getClass())
			return false;
		CropState state = (CropState) obj;
		if (!this.ratioBounds.equals(state.ratioBounds))
			return false;
		if (!this.cropRect.equals(state.cropRect))
			return false;
		if (!this.shapeBounds.equals(state.shapeBounds))
			return false;
		if (!this.bgBounds.equals(state.bgBounds))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		return shapeBounds.hashCode() + bgBounds.hashCode() + ratioBounds.hashCode();
	}
}
