/*
 * Prepares the importer for the cached points of a series reference. Start takes the data id from
 * the ancestor element and publishes it in seriesDataId for the point and count handlers. When
 * there is no reference data, start marks the series to read its cached values. End resets
 * seriesDataId to -1 so that points outside a cache go nowhere.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.CellGrid;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.rec.FillFormatRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:numRef/c:numCache, c:strRef/c:numCache
 * </pre>
 * The cached values of a referenced range, kept for when the reference cannot be read (ChartModel reads colorScheme on a #REF).
 * The c:pt/c:v below go into chartDoc.colorScheme (layer = BRAI id, row = point, column = series), as
 * ChartBiffReader files the NUMBER/LABEL records of a chart's own data.
 */
class TagNumCacheAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	/** The category data type the points give: 1 numbers, 3 text. */
	private final short categoryType;

	TagNumCacheAction(DrawingMLChartImporter drawingMLChartImporter) {
		// The category type defaults to 1, for numeric caches.
		this(drawingMLChartImporter, (short) 1);
	}

	TagNumCacheAction(DrawingMLChartImporter drawingMLChartImporter, short categoryType) {
		this.drawingMLChartImporter = drawingMLChartImporter;
		this.categoryType = categoryType;
	}

	@Override
	public void start(String name, Attributes atts) {
		byte id = TagSerAction.idOf(drawingMLChartImporter.getAncestor());
		PlotArea pa = TagSerAction.currentSeries(drawingMLChartImporter);
		// An id of -1 makes the later handlers skip the cache; it is used when no series is open
		// or the data element does not sit directly under c:ser.
		if (pa == null || !"ser".equals(ancestorOfData()))
			id = -1;
		drawingMLChartImporter.axisInformation.seriesDataId = id;
		drawingMLChartImporter.axisInformation.cacheFormatCode = null;
		if (id < 0)
			return;
		if (drawingMLChartImporter.chartDoc.colorScheme == null)
			drawingMLChartImporter.chartDoc.colorScheme = new CellGrid();
		// Id 0 only needs the value grid; no format record is touched for it.
		if (id == 0)
			return;
		FillFormatRec rec = TagSerAction.formatOf(pa, id);
		rec.fillType = id;
		// With no readable c:f (it comes before the cache) the series reads its cached points.
		if (rec.data == null)
			rec.fillFlag = 1;
		// Id 2 takes this cache's category type, id 1 marks numeric values, and any other id sets
		// bubbleSeriesType.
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
		java.util.Stack<String> trace = drawingMLChartImporter.trace;
		// With numCache on top of the trace, the entries below it are the reference, then the data
		// element, then c:ser at size - 4; shorter traces give null.
		return trace.size() < 4 ? null : trace.get(trace.size() - 4);
	}
}
