/*
 * Sets or clears the 3D bubble bit on the series or point format picked by the parent element.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.SerFmtRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:ser/c:bubble3D, c:dPt/c:bubble3D
 * </pre>
 * A bubble drawn with a 3D effect: f3DBubbles, bit 1 of the SerFmt record (SerFmtRec.style as ChartBiffReader keeps it)
 * of the series or of the point.
 */
class TagBubble3DAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagBubble3DAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		SerFmtRec rec = TagSmoothAction.serFmtOf(drawingMLChartImporter, drawingMLChartImporter.getParent());
		// An unknown parent yields no record, and the element is ignored.
		if (rec == null)
			return;
		// Only bit 1 changes. Example: style 0x0005 with the element on becomes 0x0007, and 0x0007
		// with it off becomes 0x0005.
		rec.style = (short) (TagShowValAction.isOn(atts) ? rec.style | 0x0002 : rec.style & ~0x0002);
	}
}
