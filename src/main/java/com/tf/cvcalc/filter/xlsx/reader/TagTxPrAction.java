/*
 * Keeps a fresh AutoShape in drawingMLChartImporter.shape while c:txPr is read, then hands it to
 * processText when the element ends.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.drawing.AutoShape;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:txPr
 * </pre>
 * The text properties of the element that holds it (chart space, title, axis, data labels, legend, data
 * table, legend entry). The DrawingML inside is read by the chart's DrawingML handler into a fresh shape's
 * text box, as c:spPr is read into a fresh shape (TagChartSpPrAction); at the end processText applies the
 * font and colour to the holder and clears the shape.
 */
class TagTxPrAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagTxPrAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		drawingMLChartImporter.shape = new AutoShape();
	}

	@Override
	public void end(String name) {
		// When the shape is already null there is nothing to apply, so processText is not called.
		if (drawingMLChartImporter.shape == null)
			return;
		drawingMLChartImporter.processText();
		// Setting the shape to null marks the text as applied, so the end of an enclosing c:tx
		// does not process it a second time.
		drawingMLChartImporter.shape = null;
	}
}
