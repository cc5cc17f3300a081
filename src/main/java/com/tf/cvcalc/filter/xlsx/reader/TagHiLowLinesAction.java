/*
 * Adds the high-low line to the current chart group, and holds makeLine, which
 * TagLeaderLinesAction also calls with id 3.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartLineFormat;
import com.tf.cvchart.doc.rec.LineFormatRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:lineChart/c:hiLowLines, c:stockChart/c:hiLowLines
 * </pre>
 * The chart group draws high-low lines: its CrtLine of id 1 (ChartGroup2.fillFormat, as the BIFF reader
 * files CrtLine ids 0..3 in lineFormat/fillFormat/borderFormat/markerFormat), with the chart style's
 * default line; a c:spPr inside then formats it (TagChartSpPrAction).
 */
class TagHiLowLinesAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagHiLowLinesAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		makeLine(drawingMLChartImporter, (short) 1);
	}

	/**
	 * Gives the current chart group (the one chartOrder names, as TagChartSpPrAction finds it) its CrtLine
	 * of the given id: 0 drop lines, 1 high-low lines, 2 series lines, 3 leader lines.
	 */
	static void makeLine(DrawingMLChartImporter importer, short id) {
		// chartOrder still names the group of the enclosing chart element here, because the chart
		// tags only increment it when their element ends. Without such a group, nothing is made.
		ChartGroup2 group = importer.chartDoc.findGroup(importer.axisInformation.chartOrder);
		if (group == null)
			return;
		LineFormatRec lineFormat = new LineFormatRec();
		importer.applyDefaultStyleToOtherLines(lineFormat);
		ChartLineFormat line = new ChartLineFormat(id, lineFormat);
		// A new line always replaces any line the group held under that id. An id outside 0 to 3
		// builds a line that is then stored nowhere.
		switch (id) {
		case 0:
			group.lineFormat = line;
			break;
		case 1:
			group.fillFormat = line;
			break;
		case 2:
			group.borderFormat = line;
			break;
		case 3:
			group.markerFormat = line;
			break;
		}
	}
}
