/*
 * Creates the title object of the chart or of one of its axes when c:title starts, unless that
 * slot is already filled. The parent element's name chooses both where the title goes and the link
 * type written into its ObjectLinkRec. The title's text is not read here.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.ObjectLinkRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:title
 * </pre>
 * A title of the chart (c:chart) or of the axis being read exists, also when it has no text of its own
 * (an automatic title): its text object is made as processText makes it for a title's rich text, linked
 * as the chart title (1), the value axis title (2), the category axis title (3) or the series axis title (7).
 * processText then fills the text and font when the title has rich text.
 */
class TagTitleAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagTitleAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		String parent = drawingMLChartImporter.getParent();
		if ("chart".equals(parent)) {
			// Only the first chart title is made. A title already held in chartDoc.axis is kept.
			if (drawingMLChartImporter.chartDoc.axis == null)
				drawingMLChartImporter.chartDoc.axis = makeTitle((short) 1);
			return;
		}
		byte slot;
		short linkType;
		// Category and date axes share slot 0 and link type 3. A value axis uses slot 1 and link
		// type 2, and a series axis uses slot 2 and link type 7. A c:title under any other parent
		// is ignored.
		if ("catAx".equals(parent) || "dateAx".equals(parent)) {
			slot = 0;
			linkType = 3;
		} else if ("valAx".equals(parent)) {
			slot = 1;
			linkType = 2;
		} else if ("serAx".equals(parent)) {
			slot = 2;
			linkType = 7;
		} else {
			return;
		}
		// The axis slots belong to the plot selected by currentChartGroupIndex, cast to int.
		ChartPlot plot = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex);
		if (plot.getAxisSlotAxis(slot) == null)
			plot.setAxisSlotAxis(slot, makeTitle(linkType));
	}

	private SeriesFormat makeTitle(short linkType) {
		SeriesFormat title = new SeriesFormat(drawingMLChartImporter.chartDoc);
		// Only the link type varies between titles. The two zeros are passed as they stand.
		title.position = new ObjectLinkRec(linkType, (short) 0, (short) 0);
		return title;
	}
}
