/*
 * Turns line smoothing on or off for a series or for one data point by writing bit 0 of the SerFmt
 * record of the matching format. Its two static helpers are shared with other tags: formatOf
 * resolves the series format or the point format and creates either one on first use, and serFmtOf
 * adds the SerFmt record to that format.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.rec.SerFmtRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:ser/c:smooth (line and scatter series), c:dPt/c:smooth
 * </pre>
 * A smoothed line: fSmoothedLine, bit 0 of the series' SerFmt record as ChartBiffReader keeps it (SerFmtRec.style),
 * in the format of the series or of the point.
 */
class TagSmoothAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagSmoothAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		// The parent element's name decides whether the series format or the point format changes.
		// Outside c:ser and c:dPt nothing is done.
		SerFmtRec rec = serFmtOf(drawingMLChartImporter, drawingMLChartImporter.getParent());
		if (rec == null)
			return;
		boolean on = TagShowValAction.isOn(atts);
		// Only bit 0 changes, so other flags survive: with style 0x0004, on gives 0x0005 and off
		// gives 0x0004.
		rec.style = (short) (on ? rec.style | 0x0001 : rec.style & ~0x0001);
		// The series-level setting is also kept in axisInformation.chartLineSmooth. Smoothing on a
		// single point leaves that field untouched.
		if ("ser".equals(drawingMLChartImporter.getParent()))
			drawingMLChartImporter.axisInformation.chartLineSmooth = on;
	}

	/**
	 * The data format an element under c:ser or c:dPt sets: the series' own (point -1) or the point's, made from the
	 * series' when it has none yet (as TagMarkerAction and TagChartSpPrAction find it); null elsewhere.
	 */
	static ChartRecords formatOf(DrawingMLChartImporter importer, String parent) {
		PlotArea pa = TagSerAction.currentSeries(importer);
		if (pa == null)
			return null;
		// The series format is made on demand, so both the series branch and the point branch
		// always have one to work from.
		if (pa.chartGroup == null)
			pa.chartGroup = new ChartRecords(importer.chartDoc);
		if ("ser".equals(parent))
			return pa.chartGroup;
		if ("dPt".equals(parent)) {
			// axisInformation.currentDataIdx picks an existing point format. When none exists,
			// makeDataPointFormat creates one from the series.
			ChartRecords point = pa.findGroup(importer.axisInformation.currentDataIdx);
			return point != null ? point : importer.makeDataPointFormat(pa);
		}
		return null;
	}

	/** The SerFmt record of that format, made when it has none. */
	static SerFmtRec serFmtOf(DrawingMLChartImporter importer, String parent) {
		ChartRecords format = formatOf(importer, parent);
		if (format == null)
			return null;
		// Because the record is created here when missing, callers only need to check for a
		// missing format.
		if (format.seriesRec == null)
			format.seriesRec = new SerFmtRec();
		return format.seriesRec;
	}
}
