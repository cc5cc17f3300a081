/*
 * A GdiObject that has no color and zero width, and whose draw leaves both target and context
 * unchanged.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.Bitmap2;

/**
 * A GDI object that draws nothing.
 */
public final class NullPen implements GdiObject {

	@Override
	public final Bitmap2 getColor() {
		return null;
	}

	@Override
	public final void draw(DrawTarget target, GdiContext context) {
		// nothing to do
	}

	@Override
	public final double getWidth() {
		return 0;
	}

	@Override
	public final Object clone() {
		// If Object.clone refuses with CloneNotSupportedException, the exception is swallowed and
		// null is returned.
		Object clone = null;
		try {
			clone = super.clone();
		} catch (CloneNotSupportedException e) {
		}

		return clone;
	}
}
