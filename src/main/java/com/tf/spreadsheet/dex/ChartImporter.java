/*
 * Imports a chart into the ChartModel given by setChartDoc; doImport reports success.
 */
package com.tf.spreadsheet.dex;

import com.tf.cvchart.doc.ChartModel;

public interface ChartImporter {
	public boolean doImport();
	public void setChartDoc(ChartModel chartDocument);
}
