/*
 * Makes the error bar series for c:errBars as soon as the element opens, so the child elements
 * read after it have records to change. Each call appends two series that point at the series read
 * last, after first resetting the shared direction flag.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.rec.SerAuxErrBarRec;
import com.tf.cvchart.doc.rec.SerParentRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:ser/c:errBars
 * </pre>
 * Opens error bars as ChartBiffReader reads them: a plus and a minus series, each with a SerAuxErrBar record (sertm 3/4 = y plus/minus until c:errDir/c:errBarType say otherwise, end caps on) and a SerParent pointing at the series (1-based). ChartModel.addSeries files them in the error bar list, where TagErrBarType, TagErrValType and TagNoEndCap find them.
 */
class TagErrBarsAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagErrBarsAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		drawingMLChartImporter.axisInformation.isErrBarDirectionX = false;
		// The series count doubles as the 1-based index of the last series. With two series read,
		// parent is 2, both new error bar series point at series 2, and the count then becomes 4.
		// With no series read, no error bars are made.
		int parent = drawingMLChartImporter.chartDoc.getSeriesCount();
		if (parent == 0)
			return;
		for (short type = 3; type <= 4; type++) {
			PlotArea pa = new PlotArea(drawingMLChartImporter.chartDoc);
			pa.chartGroup = new ChartRecords(drawingMLChartImporter.chartDoc);
			pa.legendInfo = new SerParentRec();
			pa.legendInfo.parentIndex = (short) parent;
			SerAuxErrBarRec bar = new SerAuxErrBarRec();
			bar.type = type;
			bar.errorKind = 2;
			bar.plus = true;
			pa.dataTable = bar;
			drawingMLChartImporter.chartDoc.addSeries(pa);
		}
	}
}
