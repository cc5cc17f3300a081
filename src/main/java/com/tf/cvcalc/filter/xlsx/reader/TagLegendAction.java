/*
 * Attaches a fresh legend model, with a default-styled frame, to the first group of the first plot
 * when c:legend opens.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.AxisDocument;
import com.tf.cvchart.doc.ChartModel2;
import com.tf.cvchart.doc.ChartPlot;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:legend
 * </pre>
 * The chart has a legend. The model keeps it on the first chart group (ChartGroup2.chartModel, which
 * findFirstFormulaSource finds and c:legendPos, c:legendEntry and the legend's text then write); it comes
 * after c:plotArea, so that group exists. Its frame starts with no line, no fill and no effect, as the
 * importer's other frames do, until the legend's c:spPr says otherwise.
 */
class TagLegendAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagLegendAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		// With no plot or no group yet, nothing is attached and no legend is made. A second
		// c:legend replaces the model of the first. The frame is styled before the model is
		// attached.
		if (drawingMLChartImporter.chartDoc.plots.size() == 0)
			return;
		ChartPlot plot = drawingMLChartImporter.chartDoc.getPlot(0);
		if (plot.groups.size() == 0)
			return;
		ChartModel2 legend = new ChartModel2(drawingMLChartImporter.chartDoc);
		legend.frame = new AxisDocument(drawingMLChartImporter.chartDoc);
		drawingMLChartImporter.applyDefaultStyleNoLineNoFillNoEffectToFrame(legend.frame);
		plot.getGroup(0).chartModel = legend;
	}
}
