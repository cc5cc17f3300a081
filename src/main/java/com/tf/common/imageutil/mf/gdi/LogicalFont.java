/*
 * Turns a logical font into an Android Typeface once, at construction. On apply it puts that face
 * and the height on the renderer's paint, records the size that results, and registers itself as
 * the context's font. getTextWidth reports that size, and falls back to the height before the
 * first apply.
 */
package com.tf.common.imageutil.mf.gdi;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A font of the object table on Android: applied, it sets the renderer's paint to the face
 * (bold from weight 600, italic) and to the height, and becomes the context's font.
 */
public final class LogicalFont extends GdiFont {

	private Typeface typeface;
	private float textWidth;

	public LogicalFont(int height, int width, int escapement, int weight, boolean italic, boolean underline,
			boolean strikeout, int charset, byte pitchAndFamily, String faceName) {
		super(height, width, escapement, weight, italic, underline, strikeout, charset, pitchAndFamily, faceName);
		// Weight 700 gives BOLD and weight 400 gives no bold bit; with italic set the bits
		// combine, so weight 700 with italic gives BOLD | ITALIC.
		int style = (this.weight >= 600 ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
		typeface = Typeface.create(faceName, style);
	}

	@Override
	public final void apply(Pair2 pair, DeviceContext dc) {
		Paint p = (Paint) pair.second;
		p.setTypeface(typeface);
		p.setTextSize(height);
		// The size is read back from the paint rather than copied from height, so getTextWidth
		// reports the size the paint actually holds.
		textWidth = p.getTextSize();
		dc.setFont(this);
	}

	/** The size the paint was given (the height in device units), for line widths of underlines. */
	@Override
	protected final int getTextWidth() {
		return textWidth > 0 ? (int) textWidth : height;
	}

	@Override
	public final Object clone() {
		return new LogicalFont(height, width, -angleTenths, (int) weight, italic, underline, strikeout, charset,
				pitchAndFamily, faceName);
	}
}
