/*
 * Gives the current axis a new axis line with id 1 when c:majorGridlines opens, then styles that
 * line through the importer.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.AxisLine;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.rec.LineFormatRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:majorGridlines
 * </pre>
 * The axis being read draws major gridlines: its axis line 1 (ChartGroup starts it hidden, pattern 5)
 * becomes a solid line in the chart style's default gridline colour; a c:spPr inside may restyle it.
 */
class TagMajorGridlinesAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagMajorGridlinesAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup axis = drawingMLChartImporter.axisInformation.currentAxisDoc;
		// Gridlines read while no axis is current are ignored. The default style is applied after
		// setPrimaryAxis, once the new line is in place.
		if (axis == null)
			return;
		axis.setPrimaryAxis(new AxisLine((short) 1, new LineFormatRec((short) 0)));
		drawingMLChartImporter.applyDefaultStyleToAxisLine(axis);
	}
}
