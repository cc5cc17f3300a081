/*
 * Holds the formatting of one chart line: pattern, weight, a color index, auto and draw flags, and
 * an optional MSOColor. Every public constructor chains to the private one, which starts
 * colorIndex at black's RGB and lineColorIndex and lineWeight at 0. Two checks read this state in
 * different ways: isCustomized treats pattern 5 with isAuto false as uncustomized, while isDefault
 * expects pattern 0 with both flags true.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeContainer;

import com.tf.awt.Color;

/**
 * Line format record.
 */
public final class LineFormatRec extends ChartDocument {
	
	public int colorIndex;
	public short lineColorIndex;
	public short linePattern;
	public short lineWeight;
	public boolean isAuto;
	public boolean isDraw;
	
	/**
	 * Optional color; while null, hasColor is false and getColorValue returns -1.
	 */
	public MSOColor color;
	
	/**
	 * Constructor.
	 */
	public LineFormatRec() {
		this((short)5);
	}
	
	/**
	 * Constructor.
	 * @param linePattern YLinePattern value.
	 */
	public LineFormatRec(short linePattern) {
		this(linePattern, true, true);
	}
	
	/**
	 * Constructor with line pattern 0.
	 * @param unused ignored.
	 */
	public LineFormatRec(boolean unused) {
		this((short)0, true, true);
	}

	/**
	 * Constructor.
	 * @param linePattern YLinePattern value.
	 * @param isAuto boolean.
	 * @param isDraw boolean.
	 */
	public LineFormatRec(short linePattern, boolean isAuto, boolean isDraw) {
		// colorIndex starts at black's RGB value, which is the value isDefault compares against.
		this(Color.black.getRGB(),(short)0, linePattern, (short)0, isAuto, isDraw);
	}

	/**
	 * Constructor.
	 */
	private LineFormatRec(int colorIndex, short lineColorIndex, short linePattern, short lineWeight, boolean isAuto, boolean isDraw) {
		this.colorIndex = colorIndex;
		this.linePattern = linePattern;
		this.lineWeight = lineWeight;
		this.lineColorIndex = lineColorIndex;
		this.isAuto = isAuto;
		this.isDraw = isDraw;
	}
	
	/**
	 * @return true if an MSOColor is set.
	 */
	public final boolean hasColor() {
		return this.color != null;
	}
	
	/**
	 * @return int.
	 */
	public final int getColorValue(ShapeContainer container) {
		if (this.hasColor()) {
			// Alpha is forced to 0xFF, so the MSOColor's own alpha does not reach the returned
			// int.
			return this.color.toColorWithAlpha(container, 0xFF).getRGB();
		}
		// none
		return -1;
	}

	/**
	 * Reset values.
	 */
	public final void reset() {
		// Afterwards isCustomized returns false, because the pattern is 5 and isAuto is false.
		this.linePattern = 5;
		this.lineWeight = 0;
		this.isAuto = false;
	}

	/**
	 * @return true if the data is customized.
	 */
	public final boolean isCustomized() {
		// For example, pattern 5 with isAuto false gives false, but the default-constructed record
		// gives true because isAuto starts true.
		return (this.isAuto || this.linePattern != 5);
	}

	/**
	 * Copy a LineFormatRec
	 * @return Object
	 */
	 @Override
	 public final Object clone(){
	 	LineFormatRec lfr = new LineFormatRec(this.colorIndex, this.lineColorIndex, this.linePattern, this.lineWeight, this.isAuto, this.isDraw);
	 	if (this.hasColor()) {
	 		// The clone gets color through copy() rather than the same reference.
	 		lfr.color = this.color.copy();
	 	}
		return lfr;
	 }
	 
	 /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		String colorString = "";
		if (this.hasColor()) {
			colorString = ", MSOColor:" + this.color.toString();
		} else {
			colorString = ", MSOColor:null";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("[LineFormatRec : ");
		sb.append("isAuto:").append(this.isAuto).append(", ");
		sb.append("isDraw:").append(this.isDraw).append(", ");
		sb.append("Color:").append(this.colorIndex).append(", ");
		sb.append("LineColorIndex:").append(this.lineColorIndex).append(", ");
		sb.append("LinePattern:").append(this.linePattern).append(", ");
		sb.append("LineWeight:").append(this.lineWeight);
		sb.append(colorString);
		sb.append("]");
		
		return sb.toString();
	 }

	/**
	 * Reset is default or not.
	 * @return boolean.
	 */
	public final boolean isDefault() {
		// True exactly for the state the boolean constructor builds; the MSOColor field is not
		// checked.
		if(this.colorIndex != Color.black.getRGB())	{
			return false;
		}
		if(this.linePattern != 0)	{
			return false;
		}
		if(this.lineWeight != 0)	{
			return false;
		}
		if(this.isAuto != true)	{
			return false;
		}
		if(this.isDraw != true)	{
			return false;
		}
		return this.lineColorIndex == 0;
	}
}
