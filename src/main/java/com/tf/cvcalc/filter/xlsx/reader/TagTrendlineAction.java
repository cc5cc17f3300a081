/*
 * Adds a trendline series when c:trendline starts, pointing at the series added last.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.rec.SerAuxTrendRec;
import com.tf.cvchart.doc.rec.SerParentRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:ser/c:trendline
 * </pre>
 * Opens a trendline as ChartBiffReader reads one: a series of its own with a SerAuxTrend record (linear until c:trendlineType says otherwise, intercept NaN = not fixed) and a SerParent pointing at the series it belongs to (1-based). ChartModel.addSeries files it in the trendline list.
 */
class TagTrendlineAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagTrendlineAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		// The series count is the parent index, so after three series parentIndex becomes 3. With
		// no series yet there is nothing to attach to, and nothing is added.
		int parent = drawingMLChartImporter.chartDoc.getSeriesCount();
		if (parent == 0)
			return;
		PlotArea pa = new PlotArea(drawingMLChartImporter.chartDoc);
		pa.chartGroup = new ChartRecords(drawingMLChartImporter.chartDoc);
		pa.legendInfo = new SerParentRec();
		pa.legendInfo.parentIndex = (short) parent;
		SerAuxTrendRec trend = new SerAuxTrendRec();
		// Type 0 with order 1 is the linear default, so a trendline without c:trendlineType stays
		// linear.
		trend.type = 0;
		trend.order = 1;
		trend.intercept = Double.NaN;
		pa.plotSettings = trend;
		drawingMLChartImporter.chartDoc.addSeries(pa);
	}
}
