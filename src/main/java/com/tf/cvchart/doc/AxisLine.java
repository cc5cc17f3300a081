/*
 * Pairs an axis line id with the line format that draws it, and keeps visibility in that format's
 * isDraw flag. clone makes a deep copy of the format as well.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.LineFormatRec;

/**
 * One line of an axis (BIFF AxisLineFormat followed by its LineFormat): id 0 the axis line, 1 the major
 * gridlines, 2 the minor gridlines, 3 the walls or floor; lineFormat is how it is drawn.
 */
public class AxisLine extends ChartDocument {

	public short id;

	public LineFormatRec lineFormat;

	public AxisLine(short id) {
		// Uses a default LineFormatRec.
		this(id, new LineFormatRec());
	}

	/**
	 * @param linePattern the LineFormat pattern (5 draws nothing)
	 */
	public AxisLine(short id, short linePattern) {
		this(id, new LineFormatRec(linePattern));
	}

	public AxisLine(short id, LineFormatRec lineFormat) {
		this.id = id;
		this.lineFormat = lineFormat;
	}

	public final boolean isVisible() {
		// Visibility lives in the line format, so lineFormat must be non-null here and in
		// setVisible.
		return lineFormat.isDraw;
	}

	public final void setVisible(boolean visible) {
		lineFormat.isDraw = visible;
	}

	@Override
	public Object clone() {
		// super.clone copies id; the format is then cloned so the copy and the original do not
		// share it.
		AxisLine line = (AxisLine) super.clone();
		if (lineFormat != null)
			line.lineFormat = (LineFormatRec) lineFormat.clone();
		return line;
	}
}
