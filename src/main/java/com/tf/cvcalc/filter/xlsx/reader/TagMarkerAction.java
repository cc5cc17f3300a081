/*
 * Handles c:marker in two roles. On start, it records whether a line, 3D line or stock chart shows
 * markers. markerOf returns the marker record of the series or data point being read. start does
 * nothing for any parent other than these chart elements.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.rec.LineRecord;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:marker
 * </pre>
 * Directly in a line chart element, val says whether the chart's lines show markers. Inside a series or a
 * data point it holds that series' or point's marker (c:symbol, c:size, c:spPr), whose record the
 * helper {@link #markerOf} finds or makes, as TagChartSpPrAction does for the marker's shape properties.
 */
class TagMarkerAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagMarkerAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		String parent = drawingMLChartImporter.getParent();
		if ("lineChart".equals(parent) || "line3DChart".equals(parent) || "stockChart".equals(parent)) {
			String val = atts.getValue("val");
			// A missing val, 1 or true shows markers; 0, false or any other value hides them.
			drawingMLChartImporter.axisInformation.chartMarkerVisible = val == null || "1".equals(val) || "true".equals(val);
		}
	}

	/**
	 * The marker record of the series being read (the last one added) when the marker's parent is c:ser,
	 * or of its current data point when it is c:dPt (the point format is made from the series' when the
	 * point has none); null for any other parent. A missing record starts from the importer's default.
	 */
	static LineRecord markerOf(DrawingMLChartImporter importer, String markerParent) {
		// The series is always the last one added, so markerOf fits only while that series is
		// being read.
		PlotArea pa = importer.chartDoc.getSeries(importer.chartDoc.getSeriesCount() - 1);
		ChartRecords pointFormat;
		if ("ser".equals(markerParent)) {
			pointFormat = pa.chartGroup;
			// A new series format is stored on the series, so later calls find the same one.
			if (pointFormat == null) {
				pointFormat = new ChartRecords(importer.chartDoc);
				pa.chartGroup = pointFormat;
			}
		} else if ("dPt".equals(markerParent)) {
			pointFormat = pa.findGroup(importer.axisInformation.currentDataIdx);
			if (pointFormat == null)
				pointFormat = importer.makeDataPointFormat(pa);
		} else {
			return null;
		}
		// The default marker is stored in the format, so repeated calls return the same record.
		if (pointFormat.markerRec == null)
			pointFormat.markerRec = importer.getDefaultMarkerFormatRec();
		return pointFormat.markerRec;
	}
}
