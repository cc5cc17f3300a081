/*
 * A field-by-field area format record with an equality check. Fields that are not set keep the
 * defaults, auto on and pattern 1, while everything else starts at zero or false; isSameAs
 * compares every field to tell, for example, whether a fill was ever changed from that default.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The area format of a chart element (BIFF AreaFormat): fore and back colours, pattern and flags.
 * A new one is BIFF's default, an automatic solid fill: the importers clear auto and pattern for "no fill".
 */
public class AreaFormatRec extends ChartDocument {
	/**
	 * auto and pattern are the only fields whose default is not zero or false.
	 */
	public boolean auto = true;
	public short backColorIndex;
	public int backRgb;
	public int borderColorIndex;
	public int color;
	public short colorIndex;
	public int fillType;
	public boolean filled;
	public short foreColorIndex;
	public int foreRgb;
	public boolean invert;
	public boolean invisible;
	public boolean noFill;
	public int pattern = 1;
	public boolean visible;

	public AreaFormatRec() {
	}

	/**
	 * Fields not named here keep their field defaults; for example, fillType stays 0 and noFill
	 * stays false.
	 */
	public AreaFormatRec(int foreRgb, int backRgb, short pattern, short foreColorIndex, short backColorIndex, boolean auto, boolean invert) {
		this.foreRgb = foreRgb;
		this.backRgb = backRgb;
		// The short pattern is widened to the int field.
		this.pattern = pattern;
		this.foreColorIndex = foreColorIndex;
		this.backColorIndex = backColorIndex;
		this.auto = auto;
		this.invert = invert;
	}

	/** Whether every field equals the other's (e.g. whether a fill is still the default new AreaFormatRec()). */
	public boolean isSameAs(AreaFormatRec other) {
		// Null gives false. Two records made with new AreaFormatRec() are the same, but setting
		// one's pattern to 0 makes them differ.
		return other != null && auto == other.auto && backColorIndex == other.backColorIndex && backRgb == other.backRgb
				&& borderColorIndex == other.borderColorIndex && color == other.color && colorIndex == other.colorIndex
				&& fillType == other.fillType && filled == other.filled && foreColorIndex == other.foreColorIndex
				&& foreRgb == other.foreRgb && invert == other.invert && invisible == other.invisible
				&& noFill == other.noFill && pattern == other.pattern && visible == other.visible;
	}
}
