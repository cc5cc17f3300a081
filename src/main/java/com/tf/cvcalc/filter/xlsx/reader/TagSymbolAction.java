/*
 * Sets the marker shape of the current series or data point from c:symbol, on the record that
 * TagMarkerAction.markerOf returns.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.LineRecord;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:marker/c:symbol
 * </pre>
 * The marker shape of the series or data point being read, as the marker record codes it: none 0, square 1,
 * diamond 2, triangle 3, x 4, star 5, dot 6, dash 7, circle 8, plus 9; auto sets the record automatic.
 * A picture marker keeps the shape the record has.
 */
class TagSymbolAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagSymbolAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		// The ancestor's name is passed rather than the parent's, because the parent of c:symbol
		// is c:marker.
		LineRecord marker = TagMarkerAction.markerOf(drawingMLChartImporter, drawingMLChartImporter.getAncestor());
		if (marker == null)
			return;
		String val = atts.getValue("val");
		if ("auto".equals(val)) {
			marker.styled = true;
			return;
		}
		// A symbol's index in this array is its marker code, so "circle" gives 8. A value that is
		// not listed, such as "picture", matches nothing and leaves markerType and styled as they
		// were.
		String[] symbols = {"none", "square", "diamond", "triangle", "x", "star", "dot", "dash", "circle", "plus"};
		for (int i = 0; i < symbols.length; i++) {
			if (symbols[i].equals(val)) {
				marker.markerType = i;
				marker.styled = false;
				return;
			}
		}
	}
}
