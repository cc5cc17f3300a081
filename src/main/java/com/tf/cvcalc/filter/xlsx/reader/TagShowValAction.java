/*
 * Sets flag2 on a data label's text record from c:showVal. It also holds the two helpers the other
 * show-element actions share: isOn, which reads a boolean val, and labelOf, which finds the label
 * to write to and creates it if none exists yet.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.SeriesFormat;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:dLbls/c:showVal, c:dLbl/c:showVal
 * </pre>
 * Whether the data labels of the series being read (c:dLbls, point -1) or of its current point (c:dLbl)
 * show the value: the label text record's "show value" flag (flag2, the TEXT record's fShowValue). The
 * label is found or made as processText does for a label's text. Labels of a whole chart group are not
 * kept here.
 */
class TagShowValAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagShowValAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		SeriesFormat label = labelOf(drawingMLChartImporter);
		if (label != null)
			label.shapeProps.flag2 = isOn(atts);
	}

	/** A CT_Boolean's val: true when absent. */
	static boolean isOn(Attributes atts) {
		String val = atts.getValue("val");
		// "0", "false" or any other text gives false.
		return val == null || "1".equals(val) || "true".equals(val);
	}

	/**
	 * The label text of the last series added (point -1) when the element is in the series' c:dLbls, or of
	 * the current data point when it is in a c:dLbl; null elsewhere.
	 */
	static SeriesFormat labelOf(DrawingMLChartImporter importer) {
		String parent = importer.getParent();
		short dataIdx;
		// A c:dLbls under c:ser targets the series-wide label (point -1). A c:dLbls whose
		// getAncestor is not ser, such as one in a chart type element, gets null.
		if ("dLbls".equals(parent) && "ser".equals(importer.getAncestor()))
			dataIdx = -1;
		else if ("dLbl".equals(parent))
			dataIdx = importer.axisInformation.currentDataIdx;
		else
			return null;
		int series = importer.chartDoc.getSeriesCount() - 1;
		if (series < 0)
			return null;
		SeriesFormat label = importer.chartDoc.getAxisAt(series, dataIdx);
		if (label == null)
			label = importer.makeDataLabelTextDoc((short) 4, (short) series, dataIdx);
		return label;
	}
}
