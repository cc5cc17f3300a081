/*
 * Opens a chart group with a Radar type record when c:radarChart starts, and closes it when the
 * element ends. Child elements such as c:radarStyle look the group up through
 * TagGroupingAction.lastGroup, so the group has to exist before they are read.
 */
package com.tf.cvcalc.filter.xlsx.reader;


import com.tf.cvchart.doc.rec.charttype.RadarChartRec;
import org.xml.sax.Attributes;

/**
 * <pre>
 * c:plotArea/c:radarChart
 * </pre>
 * As the other chart elements (TagPieChartAction): when it ends the next chart element gets the next group, and the
 * default fills and the entire data label settings are applied.
 */
class TagRadarChartAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagRadarChartAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		TagGroupingAction.openGroup(drawingMLChartImporter, 5, new RadarChartRec(), false);
	}

	@Override
	public void end(String name) {
		// chartOrder is advanced before anything else, so series read after this point link to a
		// new group; TagSerAction copies chartOrder into each series.
		drawingMLChartImporter.axisInformation.chartOrder++;
		drawingMLChartImporter.applyDefaultStyleToDataPoints_Fills2D();
		drawingMLChartImporter.adjustVisibleEntireDataLabel();
	}
}
