/*
 * Builds the up and down drop bars of the last chart group when c:upDownBars starts, and writes
 * the gap into both when it ends. Between those two calls the gap is held in
 * axisInformation.upDownBarGap, so a c:gapWidth read in between can change it.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.DropBarDoc;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:upDownBars
 * </pre>
 * The line or stock chart group being read (the last group of the current plot, as TagHoleSizeAction finds
 * it) draws up and down bars: its two drop bars, up bars first (leftAxis) and down bars second (rightAxis),
 * as the BIFF reader keeps them, each in the chart style's light (up) or dark (down) default. At the end the
 * gap read from c:gapWidth (default 150) goes to both.
 */
class TagUpDownBarsAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagUpDownBarsAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	private ChartGroup2 currentGroup() {
		// The group is the last one in the plot selected by currentChartGroupIndex, so it must
		// already have been added when c:upDownBars is read. With no group, both start and end do
		// nothing.
		ChartPlot plot = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex);
		if (plot.groups.size() == 0)
			return null;
		return plot.getGroup(plot.groups.size() - 1);
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup2 group = currentGroup();
		if (group == null)
			return;
		// The gap is reset to 150 on every start, so a value from an earlier group does not carry
		// over.
		drawingMLChartImporter.axisInformation.upDownBarGap = 150;
		group.leftAxis = new DropBarDoc(drawingMLChartImporter.chartDoc);
		drawingMLChartImporter.applyDefaultStyleToUpDownBars(group.leftAxis, true);
		group.rightAxis = new DropBarDoc(drawingMLChartImporter.chartDoc);
		drawingMLChartImporter.applyDefaultStyleToUpDownBars(group.rightAxis, false);
	}

	@Override
	public void end(String name) {
		ChartGroup2 group = currentGroup();
		// A group whose bars were not built at start is left alone. leftAxis is checked on behalf
		// of both bars, since start sets the two together.
		if (group == null || group.leftAxis == null)
			return;
		// The gap is stored in dropBarType as it stands, for example 150 when no c:gapWidth was
		// read.
		group.leftAxis.dropBarType = drawingMLChartImporter.axisInformation.upDownBarGap;
		group.rightAxis.dropBarType = drawingMLChartImporter.axisInformation.upDownBarGap;
	}
}
