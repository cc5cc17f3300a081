/*
 * Buffers the characters of c:separator and stores them as axisInformation.separator when the
 * element ends.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:dLbls/c:separator
 * </pre>
 * The text put between the parts of a data label (series name, category, value...), kept as it comes.
 */
class TagSeparatorAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	private StringBuilder text;

	TagSeparatorAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		// A fresh buffer is made per element. text is non-null only between start and end, so
		// characters() outside the element is ignored, and an end without a matching start stores
		// nothing.
		text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int len) {
		if (text != null)
			text.append(ch, start, len);
	}

	@Override
	public void end(String name) {
		if (text != null)
			drawingMLChartImporter.axisInformation.separator = text.toString();
		text = null;
	}
}
