/*
 * Collects the character data of a c:v element between start and end, then stores it according to
 * where the element sits. Under c:tx it becomes the series name, and under c:pt it becomes a
 * cached point value. A point goes into colorScheme at the series data id in axisInformation, the
 * importer's point index and the column of the last series.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.rec.SeriesTextRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:pt/c:v, c:ser/c:tx/c:v
 * </pre>
 * A cached or literal point value: into chartDoc.colorScheme at (BRAI id, point, series), a number when the cache
 * is a c:numCache/c:numLit and text otherwise. A series name given as plain text (c:tx/c:v), or the first cached
 * point of a c:tx reference, becomes the series text (plotProperties, the BIFF SERIESTEXT).
 */
class TagVAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	/**
	 * Holds the element's text. It is null outside a c:v, so characters that arrive elsewhere are
	 * dropped and end does nothing.
	 */
	private StringBuilder text;

	TagVAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int len) {
		// The parser may deliver the text in several chunks, so each chunk is appended.
		if (text != null)
			text.append(ch, start, len);
	}

	@Override
	public void end(String name) {
		if (text == null)
			return;
		String value = text.toString();
		// The buffer is cleared before storing, so a second end without a new start does nothing.
		text = null;
		PlotArea pa = TagSerAction.currentSeries(drawingMLChartImporter);
		if (pa == null)
			return;
		String parent = drawingMLChartImporter.getParent();
		if ("tx".equals(parent)) {
			// Only a c:tx directly under c:ser names the series. A c:v under any other c:tx is
			// dropped.
			if ("ser".equals(drawingMLChartImporter.getAncestor()))
				setSeriesText(pa, value);
			return;
		}
		if (!"pt".equals(parent))
			return;
		byte id = drawingMLChartImporter.axisInformation.seriesDataId;
		short point = drawingMLChartImporter.pointIndex;
		// A negative id means no series data element is open (TagValAction sets it back to -1 when
		// its element ends). A negative point index means no point is being read.
		if (id < 0 || point < 0)
			return;
		// Id 0 is the series-name reference. Only its first cached point, index 0, becomes the
		// series text, and the other points are dropped.
		if (id == 0) {
			if (point == 0)
				setSeriesText(pa, value);
			return;
		}
		// Points are filed under the column of the series added last, for example column 2 while
		// the third series is read.
		int column = drawingMLChartImporter.chartDoc.getSeriesCount() - 1;
		// trace holds the names of the open elements. The entry three from the end is the cache
		// holding the c:pt (for example c:numCache, then c:pt, then c:v), and it decides whether
		// the value is stored as a number or as text.
		String cache = drawingMLChartImporter.trace.get(drawingMLChartImporter.trace.size() - 3);
		if ("numCache".equals(cache) || "numLit".equals(cache)) {
			try {
				// Text that does not parse as a number is logged at debug level and not stored.
				drawingMLChartImporter.chartDoc.colorScheme.setNumber(id, point, column, Double.parseDouble(value), (short) 0);
			} catch (NumberFormatException ex) {
				TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
			}
		} else {
			drawingMLChartImporter.chartDoc.colorScheme.setText(id, point, column, value, (short) 0);
		}
	}

	private static void setSeriesText(PlotArea pa, String value) {
		SeriesTextRec rec = new SeriesTextRec();
		rec.length = (byte) value.length();
		rec.setText(value);
		pa.plotProperties = rec;
	}
}
