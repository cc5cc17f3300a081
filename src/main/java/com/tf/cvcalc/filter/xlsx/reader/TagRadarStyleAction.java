/*
 * Turns a radar chart group into a filled one when c:radarStyle says "filled". It depends on
 * c:radarChart having already opened the group, and it leaves the Radar record in place for every
 * other style.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.charttype.RadarAreaRec;
import com.tf.cvchart.doc.rec.charttype.RadarChartRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:radarChart/c:radarStyle
 * </pre>
 * A filled radar is the BIFF RadarArea type, the others (standard, marker) the Radar type; the group's type record is
 * swapped for a RadarArea one (keeping its flags) when the style is filled.
 */
class TagRadarStyleAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagRadarStyleAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup2 group = TagGroupingAction.lastGroup(drawingMLChartImporter);
		// A missing group, a group of another type, or any val other than "filled" (an absent val
		// included) leaves the Radar record as it is.
		if (group == null || !(group.chartType instanceof RadarChartRec) || !"filled".equals(atts.getValue("val")))
			return;
		RadarAreaRec rec = new RadarAreaRec();
		rec.flags = ((RadarChartRec) group.chartType).flags;
		group.setRadarAreaType(rec);
	}
}
