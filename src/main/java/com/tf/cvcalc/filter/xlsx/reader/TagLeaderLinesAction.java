/*
 * Adds the leader line to the current chart group on start by calling TagHiLowLinesAction.makeLine
 * with id 3, which stores it in the group's markerFormat field.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:dLbls/c:leaderLines
 * </pre>
 * The chart group draws leader lines: its CrtLine of id 3 (see TagHiLowLinesAction.makeLine).
 */
class TagLeaderLinesAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagLeaderLinesAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		TagHiLowLinesAction.makeLine(drawingMLChartImporter, (short) 3);
	}
}
