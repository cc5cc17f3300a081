/*
 * Turns c:scatterStyle's val into three booleans on axisInformation; a missing val is read as
 * "marker".
 */
package com.tf.cvcalc.filter.xlsx.reader;


import org.xml.sax.Attributes;

/**
 * <pre>
 * c:scatterChart/c:scatterStyle
 * </pre>
 * The default look of the scatter series: lines, markers and smoothing (axisInformation.chartLineVisible,
 * chartMarkerVisible, chartLineSmooth), which the series' own c:marker/c:smooth/c:spPr then override.
 */
class TagScatterStyleAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagScatterStyleAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		String val = atts.getValue("val");
		if (val == null)
			val = "marker";
		AxisInformation info = drawingMLChartImporter.axisInformation;
		// Traced through: "lineMarker" gives line and marker; "smoothMarker" gives all three;
		// "smooth" gives line and smoothing; "none" gives nothing. An unknown value such as "x"
		// gives a plain line, because only "marker" and "none" turn the line off.
		info.chartLineVisible = !"marker".equals(val) && !"none".equals(val);
		info.chartMarkerVisible = "lineMarker".equals(val) || "marker".equals(val) || "smoothMarker".equals(val);
		info.chartLineSmooth = "smooth".equals(val) || "smoothMarker".equals(val);
	}
}
