/*
 * Gives c:tx a fresh AutoShape at start to receive the rich text inside it. At the end it calls
 * processText and drops the shape.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.drawing.AutoShape;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:tx
 * </pre>
 * The text of a title, a data label or a trendline label when it holds rich text (c:rich): read, as c:txPr,
 * into a fresh shape's text box and applied by processText at the end (which leaves a series, whose c:tx
 * names it through c:strRef or c:v, alone).
 */
class TagTxAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagTxAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		drawingMLChartImporter.shape = new AutoShape();
	}

	@Override
	public void end(String name) {
		// processText is skipped when an inner end handler, such as TagTxPrAction's, has already
		// set the shape to null.
		if (drawingMLChartImporter.shape == null)
			return;
		drawingMLChartImporter.processText();
		// Clearing the shape stops later elements from writing into this text's shape.
		drawingMLChartImporter.shape = null;
	}
}
