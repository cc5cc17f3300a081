/*
 * Sets the 3D bar shape on one of two targets. When c:shape sits in c:bar3DChart it goes on the
 * current chart group; when it sits in c:ser it goes on the last series added. A missing val
 * counts as "box", and any other parent leaves everything unchanged.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.rec.SheetRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:bar3DChart/c:shape, c:ser/c:shape
 * </pre>
 * The shape of 3D bars, kept as the BIFF Chart3DBarShape record holds it (SheetRec: sheetFlag the riser,
 * true for the round ones; sheetType the taper, 0 none, 1 to a point, 2 to the maximum). The chart
 * group's record is copied to its series when the c:bar3DChart ends (TagBar3DChartAction).
 */
class TagShapeAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagShapeAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		String val = atts.getValue("val");
		if (val == null)
			val = "box";
		ChartRecords records = null;
		String parent = drawingMLChartImporter.getParent();
		if ("bar3DChart".equals(parent)) {
			// The group is found by chartOrder, the same key TagSerAction writes into each series.
			ChartGroup2 group = drawingMLChartImporter.chartDoc.findGroup(drawingMLChartImporter.axisInformation.chartOrder);
			if (group != null)
				records = group.records;
		} else if ("ser".equals(parent)) {
			int count = drawingMLChartImporter.chartDoc.getSeriesCount();
			if (count > 0) {
				PlotArea pa = drawingMLChartImporter.chartDoc.getSeries(count - 1);
				// A series without its own records gets them here, so the shape has somewhere to
				// be stored.
				if (pa.chartGroup == null)
					pa.chartGroup = new ChartRecords(drawingMLChartImporter.chartDoc);
				records = pa.chartGroup;
			}
		}
		if (records == null)
			return;
		if (records.sheetRec == null)
			records.sheetRec = new SheetRec();
		records.sheetRec.sheetFlag = val.startsWith("cone") || "cylinder".equals(val);
		// Examples: "coneToMax" sets sheetFlag true and sheetType 2, "pyramid" false and 1,
		// "cylinder" true and 0, and "box" false and 0.
		if (val.endsWith("ToMax"))
			records.sheetRec.sheetType = 2;
		else if (val.startsWith("cone") || val.startsWith("pyramid"))
			records.sheetRec.sheetType = 1;
		else
			records.sheetRec.sheetType = 0;
	}
}
