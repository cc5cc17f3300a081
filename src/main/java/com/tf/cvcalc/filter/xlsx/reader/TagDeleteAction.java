/*
 * Handles a delete element in one of two ways, chosen by its parent. Under a legend entry, it adds
 * a blank series with its delete flag set to the series document the importer returns for legend
 * entries. Anywhere else, it sets or clears the deleted flag of the current data label, if there
 * is one.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartMath;
import com.tf.cvchart.doc.LegendEntry;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.util.ChartStyleUtil;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:delete
 * </pre>
 * In a c:legendEntry: that entry is removed from the legend, kept as processText keeps a legend entry's
 * text (a blank entry on getSeriesDocForLegendEntry's series) with the fDelete bit (0) of its flags set.
 * In a series' c:dLbls or a c:dLbl: those labels are deleted (the label text record's fDeleted, flag6).
 * On an axis it is not kept here.
 */
class TagDeleteAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagDeleteAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		boolean on = TagShowValAction.isOn(atts);
		if ("legendEntry".equals(drawingMLChartImporter.getParent())) {
			// A delete that is off adds nothing, so the legend entry keeps its default.
			if (!on)
				return;
			PlotArea plotarea = drawingMLChartImporter.getSeriesDocForLegendEntry();
			if (plotarea == null)
				return;
			// The blank series is made with -1 as its second argument to createBlankSeries.
			LegendEntry legendentry = ChartStyleUtil.createBlankSeries(drawingMLChartImporter.chartDoc, -1);
			// Flag value 1 is bit 0, and setFlag with true turns that bit on while leaving the
			// other bits as they are.
			legendentry.data.flags = ChartMath.setFlag(legendentry.data.flags, (short) 1, true);
			plotarea.addSeries(legendentry);
			return;
		}
		// Outside a legend entry with no current label, such as on an axis, nothing is stored.
		SeriesFormat label = TagShowValAction.labelOf(drawingMLChartImporter);
		if (label != null)
			label.shapeProps.flag6 = on;
	}
}
