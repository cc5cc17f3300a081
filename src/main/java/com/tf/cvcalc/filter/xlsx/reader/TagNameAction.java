/*
 * Collects the text of a name element while its parent is a trendline. When the element ends, the
 * text is stored as a new SeriesTextRec on the special series indexed by the last bar item. Names
 * under other parents are dropped, and nothing is stored while there are no bar items.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.rec.SeriesTextRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:trendline/c:name
 * </pre>
 * A trendline's own name: the text of its series (SeriesTextRec, the BIFF SERIESTEXT), shown in the legend.
 */
class TagNameAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagNameAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	/**
	 * Non-null only between the start and end of a trendline name, so characters outside that
	 * window are ignored.
	 */
	private StringBuilder text;

	@Override
	public void start(String name, Attributes atts) {
		text = "trendline".equals(drawingMLChartImporter.getParent()) ? new StringBuilder() : null;
	}

	@Override
	public void characters(char[] ch, int start, int len) {
		if (text != null)
			text.append(ch, start, len);
	}

	@Override
	public void end(String name) {
		if (text == null)
			return;
		String value = text.toString();
		text = null;
		int count = drawingMLChartImporter.chartDoc.seriesStore.barItems.size();
		if (count == 0)
			return;
		PlotArea pa = drawingMLChartImporter.chartDoc.getSpecialSeries(count - 1);
		SeriesTextRec rec = new SeriesTextRec();
		rec.length = (byte) value.length();
		rec.setText(value);
		pa.plotProperties = rec;
	}
}
