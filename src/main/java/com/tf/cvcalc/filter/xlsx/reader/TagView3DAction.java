/*
 * Sets a flag in the chart importer's shared axisInformation when c:view3D starts; the view's
 * values come from other handlers.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:chart/c:view3D
 * </pre>
 * The chart is seen in 3D. The view's children (rotX, rotY, perspective, depthPercent, hPercent, rAngAx)
 * are kept in axisInformation by their own handlers and make the Chart3D record in create3DRec; this one
 * marks the chart as 3D, which the plot area frame (initPlotAreaFrame) and the axes read.
 */
class TagView3DAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagView3DAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		// Only ever set to true here, so once a chart has a view3D the flag stays on for the rest
		// of that chart's import.
		drawingMLChartImporter.axisInformation.is3d = true;
	}
}
