/*
 * Parses c:gapWidth once and routes it by the parent element: either to the up/down bar gap or to
 * the last chart group of the current plot.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.rec.charttype.BarChartRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:gapWidth
 * </pre>
 * The space between bar clusters (or between up/down bars) as a percentage of a bar's width (default 150).
 * Inside c:upDownBars it is kept for the up/down bars; otherwise it goes to the chart group being read, the last group of the
 * current plot as TagHoleSizeAction finds it (ChartFormatRec2.gapPercent, which the 3-D layout reads as the gap width), and
 * for a bar group to its Bar record's pcGap (gapAmount), which places the bars.
 */
class TagGapWidthAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagGapWidthAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		int gap;
		// Integer.parseInt throws NumberFormatException for a missing val as well, so a missing
		// value is logged and changes nothing.
		try {
			gap = Integer.parseInt(atts.getValue("val"));
		} catch (NumberFormatException ex) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
			return;
		}
		AxisInformation axisInformation = drawingMLChartImporter.axisInformation;
		if ("upDownBars".equals(drawingMLChartImporter.getParent())) {
			axisInformation.upDownBarGap = (short) gap;
		} else {
			// With no group in the plot, nothing is written. For val 150 in a bar chart, both
			// gapPercent and gapAmount get 150; for other types only gapPercent does. The short
			// casts keep only the low 16 bits of larger values.
			ChartPlot plot = drawingMLChartImporter.chartDoc.getPlot(axisInformation.currentChartGroupIndex);
			if (plot.groups.size() > 0)
				plot.getGroup(plot.groups.size() - 1).format.gapPercent = gap;
			if (plot.groups.size() > 0 && plot.getGroup(plot.groups.size() - 1).chartType instanceof BarChartRec)
				((BarChartRec) plot.getGroup(plot.groups.size() - 1).chartType).gapAmount = (short) gap;
		}
	}
}
