package com.tf.spreadsheet.dex;

import com.tf.cvchart.doc.ChartModel;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * Renders a chart to image bytes.
 */
public interface ChartImageRenderer {
	/**
	 * Returns the encoded image for the chart at the requested pixel width and height.
	 */
	public byte[] makeByteArrayOfChartImage(ChartModel chartModel, SpreadsheetSheet sheet, int width, int height);
}
