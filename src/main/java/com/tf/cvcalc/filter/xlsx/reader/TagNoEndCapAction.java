/*
 * Reads the noEndCap flag with the same on/off test that showVal uses and writes its inverse into
 * the plus field of every error bar record the error value type helper returns for the current
 * element.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.SerAuxErrBarRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:errBars/c:noEndCap
 * </pre>
 * Whether the error bars are drawn without the T caps: the SerAuxErrBar record's fTeeTop byte, which the
 * BIFF reader keeps in `plus`, is its opposite.
 */
class TagNoEndCapAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagNoEndCapAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		boolean noEndCap = TagShowValAction.isOn(atts);
		for (SerAuxErrBarRec rec : TagErrValTypeAction.errBarsOf(drawingMLChartImporter))
			rec.plus = !noEndCap;
	}
}
