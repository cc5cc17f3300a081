/*
 * Maps c:trendlineType onto the SerAuxTrend record of the trendline series added last. Its two
 * static helpers are shared: trendOf finds that record, and doubleOf parses a numeric val
 * attribute and is also used by TagSplitPosAction.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.rec.SerAuxTrendRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:trendline/c:trendlineType
 * </pre>
 * The kind of the trendline being read, kept in its SerAuxTrend record as the BIFF record holds it: type 0
 * polynomial (linear is a polynomial of order 1), 1 exponential, 2 logarithmic, 3 power, 4 moving average.
 */
class TagTrendlineTypeAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagTrendlineTypeAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		SerAuxTrendRec trend = trendOf(drawingMLChartImporter);
		if (trend == null)
			return;
		String val = atts.getValue("val");
		// "linear" also resets order to 1, while "poly" keeps whatever order is already stored. An
		// unknown or missing val leaves the record unchanged.
		if ("linear".equals(val)) {
			trend.type = 0;
			trend.order = 1;
		} else if ("poly".equals(val)) {
			trend.type = 0;
		} else if ("exp".equals(val)) {
			trend.type = 1;
		} else if ("log".equals(val)) {
			trend.type = 2;
		} else if ("power".equals(val)) {
			trend.type = 3;
		} else if ("movingAvg".equals(val)) {
			trend.type = 4;
		}
	}

	/**
	 * The SerAuxTrend record of the trendline being read: the last trendline series' (the trendline list
	 * is the one TagChartSpPrAction formats for c:trendline); null when there is none yet.
	 */
	static SerAuxTrendRec trendOf(DrawingMLChartImporter importer) {
		// The size of barItems counts the trendline series, so index count minus 1 is the one
		// TagTrendlineAction added last.
		int count = importer.chartDoc.seriesStore.barItems.size();
		if (count == 0)
			return null;
		PlotArea pa = importer.chartDoc.getSpecialSeries(count - 1);
		return pa.plotSettings;
	}

	/** A CT_Double's val; NaN when it is absent or not a number. */
	static double doubleOf(Attributes atts) {
		try {
			// A missing attribute makes parseDouble throw NullPointerException, and bad text makes
			// it throw NumberFormatException. Both return NaN, so "1.5" gives 1.5 while "x" or no
			// val gives NaN.
			return Double.parseDouble(atts.getValue("val"));
		} catch (NumberFormatException | NullPointerException e) {
			return Double.NaN;
		}
	}
}
