/*
 * Buffers the text of a c:formatCode element between start and end, then on end stores it
 * untrimmed in axisInformation.cacheFormatCode.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:numCache/c:formatCode, c:numLit/c:formatCode
 * </pre>
 * The number format of the cached values (axisInformation.cacheFormatCode), kept for the cache being read.
 */
class TagFormatCodeAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	private StringBuilder text;

	TagFormatCodeAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int len) {
		if (text != null)
			text.append(ch, start, len);
	}

	@Override
	public void end(String name) {
		// The code is kept only while a series data element is being read, that is, when
		// seriesDataId is not negative. The buffer is cleared either way, so text outside the
		// element is never appended.
		if (text != null && drawingMLChartImporter.axisInformation.seriesDataId >= 0)
			drawingMLChartImporter.axisInformation.cacheFormatCode = text.toString();
		text = null;
	}
}
