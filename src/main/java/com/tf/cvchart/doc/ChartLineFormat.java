/*
 * Pairs a chart group line type with its LineFormatRec; clone makes a deep copy of the format.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.LineFormatRec;

/**
 * A line of a chart group (BIFF CrtLine and its LineFormat): lineType 0 drop lines, 1 high-low lines,
 * 2 series lines, 3 leader lines.
 */
public class ChartLineFormat extends ChartDocument {

	public short lineType;

	public LineFormatRec lineFormat;

	public ChartLineFormat(short lineType, LineFormatRec lineFormat) {
		this.lineType = lineType;
		this.lineFormat = lineFormat;
	}

	@Override
	public Object clone() {
		// super.clone copies lineType; the format is then cloned so the copy and the original do
		// not share it.
		ChartLineFormat line = (ChartLineFormat) super.clone();
		if (lineFormat != null)
			line.lineFormat = (LineFormatRec) lineFormat.clone();
		return line;
	}
}
