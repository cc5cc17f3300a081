/*
 * Records the index of the series being read in labelFlagSet instead of setting a label flag. The
 * index is added when c:showSerName is on and removed when it is off, so a later element for the
 * same series overrides an earlier one.
 */
package com.tf.cvcalc.filter.xlsx.reader;


import org.xml.sax.Attributes;

/**
 * <pre>
 * c:dLbls/c:showSerName, c:dLbl/c:showSerName
 * </pre>
 * Labels that show the series name. The BIFF Text record has no flag for it (the name is a DataLabExtContents
 * option), so the series whose labels show it are kept by index in axisInformation.labelFlagSet.
 */
class TagShowSerNameAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagShowSerNameAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		// A null from labelOf also covers the case where no series exists yet, so the index
		// computed below is never -1.
		if (TagShowValAction.labelOf(drawingMLChartImporter) == null)
			return;
		Integer series = Integer.valueOf(drawingMLChartImporter.chartDoc.getSeriesCount() - 1);
		if (TagShowValAction.isOn(atts))
			drawingMLChartImporter.axisInformation.labelFlagSet.add(series);
		else
			drawingMLChartImporter.axisInformation.labelFlagSet.remove(series);
	}
}
