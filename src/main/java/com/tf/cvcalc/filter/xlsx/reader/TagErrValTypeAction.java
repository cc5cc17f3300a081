/*
 * Maps c:errValType onto the errorKind of the error bar records made by the current c:errBars.
 * errBarsOf decides which records those are, and the same kind is written to every record it
 * returns.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.rec.SerAuxErrBarRec;

import org.xml.sax.Attributes;

import java.util.ArrayList;

/**
 * <pre>
 * c:errBars/c:errValType
 * </pre>
 * How the error amount is given, as the SerAuxErrBar record's ebsrc (errorKind): 1 percentage, 2 fixed
 * value, 3 standard deviation, 4 custom, 5 standard error.
 */
class TagErrValTypeAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagErrValTypeAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		String val = atts.getValue("val");
		byte kind;
		// An unknown or missing val returns before any write, so the records keep their kind: 2
		// (fixed value) from TagErrBarsAction, unless it has been set since. For stdDev, both
		// records of a matched pair get 3.
		if ("percentage".equals(val))
			kind = 1;
		else if ("fixedVal".equals(val))
			kind = 2;
		else if ("stdDev".equals(val))
			kind = 3;
		else if ("cust".equals(val))
			kind = 4;
		else if ("stdErr".equals(val))
			kind = 5;
		else
			return;
		for (SerAuxErrBarRec rec : errBarsOf(drawingMLChartImporter))
			rec.errorKind = kind;
	}

	/**
	 * The SerAuxErrBar records of the c:errBars being read: the last error bar series', and the one before
	 * it when both have the same row count (the plus/minus pair of one c:errBars, which TagChartSpPrAction
	 * formats alike by the same test).
	 */
	static ArrayList<SerAuxErrBarRec> errBarsOf(DrawingMLChartImporter importer) {
		ArrayList<SerAuxErrBarRec> recs = new ArrayList<SerAuxErrBarRec>();
		int count = importer.chartDoc.seriesStore.lineItems.size();
		if (count == 0)
			return recs;
		PlotArea pa = importer.chartDoc.getSpecialSeriesValues(count - 1);
		if (pa.dataTable != null)
			recs.add(pa.dataTable);
		// The earlier series is paired only when the last one has a chartGroup and both have equal
		// row counts. With a single series, or unequal counts, only the last record comes back. A
		// series without a dataTable adds nothing.
		if (count > 1 && pa.chartGroup != null) {
			PlotArea pa2 = importer.chartDoc.getSpecialSeriesValues(count - 2);
			if (pa2.chartGroup != null && pa2.getRowCount() == pa.getRowCount() && pa2.dataTable != null)
				recs.add(pa2.dataTable);
		}
		return recs;
	}
}
