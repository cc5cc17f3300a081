/*
 * Sets the filled flag of the last chart group's Surface record from c:wireframe, and leaves every
 * other chart type alone.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.charttype.SurfaceRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:surfaceChart/c:wireframe, c:surface3DChart/c:wireframe
 * </pre>
 * A wireframe surface is not filled: the Surface record's fFillSurface (filled) is its opposite.
 */
class TagWireframeAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagWireframeAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup2 group = TagGroupingAction.lastGroup(drawingMLChartImporter);
		// The tag is skipped when no group exists yet, or when the last group's chart type is not
		// a SurfaceRec.
		if (group == null || !(group.chartType instanceof SurfaceRec))
			return;
		SurfaceRec rec = (SurfaceRec) group.chartType;
		// When val is on (a wireframe), filled becomes false; when it is off, filled becomes true.
		rec.filled = !TagShowValAction.isOn(atts);
	}
}
