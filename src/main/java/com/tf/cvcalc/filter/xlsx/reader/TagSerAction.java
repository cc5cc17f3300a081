/*
 * Starts a new series for each c:ser and provides shared lookups for the other series actions.
 * currentSeries gives the last series added, idOf maps a data element's tag to its BRAI id, and
 * formatOf maps that id to the series' AI record. seriesDataId is reset when the element both
 * starts and ends, so nothing left from one series carries into the next.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.rec.FillFormatRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:ser
 * </pre>
 * Opens a series (PlotArea) as ChartBiffReader.readSeries does for the BIFF SERIES record: its own data format
 * (chartGroup, point -1) and the link to its chart group (gridlines.style, the order of the group's type, which
 * findGroup looks up). Its name, values, categories and bubble sizes come from the c:tx, c:val/c:yVal,
 * c:cat/c:xVal and c:bubbleSize below it, each into the AI record of its BRAI id (formatOf).
 */
class TagSerAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagSerAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		PlotArea pa = new PlotArea(drawingMLChartImporter.chartDoc);
		pa.chartGroup = new ChartRecords(drawingMLChartImporter.chartDoc);
		// The series is tied to its group through chartOrder, which the enclosing chart element
		// advances only when it ends. Every c:ser inside one chart element therefore gets the same
		// style.
		pa.gridlines.style = drawingMLChartImporter.axisInformation.chartOrder;
		pa.gridlines.chartGroupIndex = drawingMLChartImporter.axisInformation.currentChartFormatIndex;
		drawingMLChartImporter.chartDoc.addSeries(pa);
		drawingMLChartImporter.axisInformation.seriesDataId = -1;
	}

	@Override
	public void end(String name) {
		drawingMLChartImporter.axisInformation.seriesDataId = -1;
	}

	/** The series being read, or null before the first c:ser. */
	static PlotArea currentSeries(DrawingMLChartImporter importer) {
		int count = importer.chartDoc.getSeriesCount();
		return count == 0 ? null : importer.chartDoc.getSeries(count - 1);
	}

	/** The AI record for a BRAI id, as ChartBiffReader.readAI(PlotArea) files them. */
	static FillFormatRec formatOf(PlotArea pa, int id) {
		switch (id) {
			case 0:
				return pa.titleFormat;
			case 1:
				return pa.valueFormat;
			case 2:
				return pa.axisFormat;
			case 3:
				return pa.wallFormat;
		}
		// Any other id yields null, including the -1 that idOf gives for an unknown tag.
		return null;
	}

	/** The BRAI id of a series data element (c:tx 0, c:val/c:yVal 1, c:cat/c:xVal 2, c:bubbleSize 3), -1 for others. */
	static byte idOf(String tag) {
		// Example: "yVal" gives 1, which formatOf maps to valueFormat.
		if ("tx".equals(tag))
			return 0;
		if ("val".equals(tag) || "yVal".equals(tag))
			return 1;
		if ("cat".equals(tag) || "xVal".equals(tag))
			return 2;
		if ("bubbleSize".equals(tag))
			return 3;
		return -1;
	}
}
