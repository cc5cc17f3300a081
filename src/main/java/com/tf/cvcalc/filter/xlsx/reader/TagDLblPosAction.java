/*
 * Looks up the dLblPos val in a fixed table of names and uses its index as the position number.
 * That number is written into the low four bits of the current label's shapeProps angle, and the
 * other bits are kept.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.SeriesFormat;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:dLbls/c:dLblPos, c:dLbl/c:dLblPos
 * </pre>
 * Where the labels sit: the Text record's dlp, the low four bits of its second flags word, which ChartBiffReader keeps
 * in the label's ChartFormatRec.angle (0 default, 1 outEnd, 2 inEnd, 3 ctr, 4 inBase, 5 t, 6 b, 7 l, 8 r, 9 bestFit).
 */
class TagDLblPosAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagDLblPosAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	/**
	 * Index 0 stands for the default, and its empty entry is never matched because the search
	 * starts at 1.
	 */
	private static final String[] POSITIONS = { "", "outEnd", "inEnd", "ctr", "inBase", "t", "b", "l", "r", "bestFit" };

	@Override
	public void start(String name, Attributes atts) {
		SeriesFormat label = TagShowValAction.labelOf(drawingMLChartImporter);
		// When no label is current, nothing is written.
		if (label == null)
			return;
		String val = atts.getValue("val");
		int dlp = 0;
		// An unknown or missing val matches no entry, so dlp stays 0.
		for (int i = 1; i < POSITIONS.length; i++)
			if (POSITIONS[i].equals(val))
				dlp = i;
		// For example, angle 0x0030 with "ctr" (3) becomes 0x0033; the upper twelve bits are
		// unchanged.
		label.shapeProps.angle = (short) ((label.shapeProps.angle & ~0x000F) | dlp);
	}
}
