/*
 * start opens a 2D bar chart group through TagGroupingAction.openGroup. end moves chartOrder on to
 * the next group, applies the default 2D data-point fills, and adjusts which data labels are
 * visible.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.charttype.BarChartRec;
import org.xml.sax.Attributes;

/**
 * Completes a 2D bar chart when its element ends.
 */
class TagBarChartAction extends TagAction{
	
	private final DrawingMLChartImporter drawingMLChartImporter;
	
	TagBarChartAction(DrawingMLChartImporter drawingMLChartImporter){
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void end(String name) {
    	drawingMLChartImporter.axisInformation.chartOrder++;
    	drawingMLChartImporter.applyDefaultStyleToDataPoints_Fills2D();
    	drawingMLChartImporter.adjustVisibleEntireDataLabel();
    }

	@Override
	public void start(String name, Attributes atts) {
		TagGroupingAction.openGroup(drawingMLChartImporter, 0, new BarChartRec(), false);
	}
	
	
}
