/*
 * Stores c:explosion on the pie format of the series or data point that TagSmoothAction.formatOf
 * resolves from the parent element, and makes that PieFormat record on first use.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.rec.PieFormatRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:ser/c:explosion, c:dPt/c:explosion
 * </pre>
 * How far a slice is pulled out of the pie, in percent of the radius: the PieFormat record of the series or of the
 * point, where ChartBiffReader.readPieFormat keeps the percentage (PieFormatRec.style).
 */
class TagExplosionAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagExplosionAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartRecords format = TagSmoothAction.formatOf(drawingMLChartImporter, drawingMLChartImporter.getParent());
		if (format == null)
			return;
		if (format.axisRec == null)
			format.axisRec = new PieFormatRec();
		// A missing or non-numeric val gives 0, meaning no pull-out; val 25 stores 25.
		format.axisRec.style = (short) TagGroupingAction.intOf(atts, 0);
	}
}
