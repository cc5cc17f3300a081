/*
 * Adds one point index from c:secondPiePt to the custom split record of the last chart group. It
 * grows idOrder by one element each time and keeps order equal to the number of ids.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.BopPopCustomRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:custSplit/c:secondPiePt
 * </pre>
 * One point of a custom split: appended to the BopPopCustom list (idOrder, order = count) that c:custSplit opened.
 */
class TagSecondPiePtAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagSecondPiePtAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup2 group = TagGroupingAction.lastGroup(drawingMLChartImporter);
		int point = TagGroupingAction.intOf(atts, -1);
		// Nothing is added when there is no group, when there is no chartProps record, or when
		// intOf gives a negative index, as its fallback of -1 is.
		if (group == null || group.chartProps == null || point < 0)
			return;
		BopPopCustomRec rec = group.chartProps;
		byte[] ids = rec.idOrder == null ? new byte[0] : rec.idOrder;
		byte[] grown = new byte[ids.length + 1];
		System.arraycopy(ids, 0, grown, 0, ids.length);
		// Example: idOrder {2} with point 4 becomes {2, 4}, and order becomes 2.
		grown[ids.length] = (byte) point;
		rec.idOrder = grown;
		rec.order = (byte) grown.length;
	}
}
