/*
 * Treats the last two entries of the line item list as the plus and minus error bars. It sets
 * their types by direction and removes the one that errBarType's val does not keep.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import java.util.ArrayList;

import com.tf.cvchart.doc.PlotArea;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:errBars/c:errBarType
 * </pre>
 * Which of the two error bars the c:errBars keeps (both, plus, minus), and their direction from c:errDir (sertm: 1/2 x plus/minus, 3/4 y plus/minus). The one not kept is taken out of the error bar list again.
 */
class TagErrBarTypeAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagErrBarTypeAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		String val = atts.getValue("val");
		ArrayList items = drawingMLChartImporter.chartDoc.seriesStore.lineItems;
		int count = items.size();
		// With fewer than two entries there is no pair to work on, so nothing changes.
		if (count < 2)
			return;
		PlotArea plus = (PlotArea) items.get(count - 2);
		PlotArea minus = (PlotArea) items.get(count - 1);
		// Direction x gives types 1 and 2; direction y gives 3 and 4.
		short base = (short) (drawingMLChartImporter.axisInformation.isErrBarDirectionX ? 1 : 3);
		plus.dataTable.type = base;
		minus.dataTable.type = (short) (base + 1);
		// With "plus", the minus entry at the end is removed; with "minus", the plus entry at
		// count - 2 is removed; "both" or any other value keeps both.
		if ("plus".equals(val))
			items.remove(count - 1);
		else if ("minus".equals(val))
			items.remove(count - 2);
	}
}
