/*
 * Like the cache handler, but for literal values. Start picks the data id from the parent element
 * and publishes it in seriesDataId. It then points the series format record at the chart's own
 * cells by setting fillFlag 1 and clearing its data. End resets seriesDataId to -1.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.CellGrid;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.rec.FillFormatRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:cat/c:numLit, c:val/c:numLit, ...
 * </pre>
 * Values given in the file itself: the series data points at the chart's own cells (AI fillFlag 1), as a BIFF chart with no reference.
 * The c:pt/c:v below go into chartDoc.colorScheme (layer = BRAI id, row = point, column = series), as
 * ChartBiffReader files the NUMBER/LABEL records of a chart's own data.
 */
class TagNumLitAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	/** The category data type the points give: 1 numbers, 3 text. */
	private final short categoryType;

	TagNumLitAction(DrawingMLChartImporter drawingMLChartImporter) {
		this(drawingMLChartImporter, (short) 1);
	}

	TagNumLitAction(DrawingMLChartImporter drawingMLChartImporter, short categoryType) {
		this.drawingMLChartImporter = drawingMLChartImporter;
		this.categoryType = categoryType;
	}

	@Override
	public void start(String name, Attributes atts) {
		byte id = TagSerAction.idOf(drawingMLChartImporter.getParent());
		PlotArea pa = TagSerAction.currentSeries(drawingMLChartImporter);
		// Outside a series, or when the element above the data element is not c:ser, id -1 tells
		// the point handlers to ignore these values.
		if (pa == null || !"ser".equals(ancestorOfData()))
			id = -1;
		drawingMLChartImporter.axisInformation.seriesDataId = id;
		drawingMLChartImporter.axisInformation.cacheFormatCode = null;
		if (id < 0)
			return;
		if (drawingMLChartImporter.chartDoc.colorScheme == null)
			drawingMLChartImporter.chartDoc.colorScheme = new CellGrid();
		// Id 0 stops after making sure the value grid exists; no format record is touched.
		if (id == 0)
			return;
		FillFormatRec rec = TagSerAction.formatOf(pa, id);
		rec.fillType = id;
		// Unlike in the cache handler, fillFlag is set and any reference data is cleared
		// regardless of an earlier c:f.
		rec.fillFlag = 1;
		rec.setData(null);
		if (id == 2)
			pa.frameSettings.xDataType = categoryType;
		else if (id == 1)
			pa.frameSettings.yDataType = (short) 1;
		else
			pa.frameSettings.bubbleSeriesType = (short) 1;
	}

	@Override
	public void end(String name) {
		drawingMLChartImporter.axisInformation.seriesDataId = -1;
	}

	/** The tag above the data element (c:cat, c:val, ...), which is c:ser for series data. */
	private String ancestorOfData() {
		return drawingMLChartImporter.getAncestor();
	}
}
