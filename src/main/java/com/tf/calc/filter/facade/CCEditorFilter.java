/*
 * Lazily created singleton facade that sends chart export work to the xlsx layer. One method
 * builds a GraphicDataChartExporter that writes under "word/charts", using a formula provider
 * bound to the holder's book. The other hands workbook export to ChartExportUtil and returns the
 * path it reports.
 */
package com.tf.calc.filter.facade;

import com.tf.calc.filter.xlsx.util.ChartExportUtil;
import com.tf.calc.filter.xlsx.util.ChartFormulaProvider;
import com.tf.calc.filter.xlsx.write.GraphicDataChartExporter;
import com.tf.calcchart.dex.ChartExporter;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.WorkbookHolder;
import com.seltatec.io.BinarySource;

public class CCEditorFilter {
	
	private CCEditorFilter() {
    } 
	
	private static CCEditorFilter instance = null;
	
	public static CCEditorFilter getInstance() {
		// The check and creation run under the class lock, so concurrent first callers share one
		// instance.
		synchronized (CCEditorFilter.class) {
            if (instance == null) {
                instance = new CCEditorFilter();
            }
        }
		return instance;
	}
	
	public ChartExporter createGraphicDataChartExporter(int chartXlsNum, final String RID_BASE_OF_CHART
			, CVHostControlShape cc, WorkbookHolder workbook, String outPath) {
		return new GraphicDataChartExporter(chartXlsNum, "word/charts", cc, workbook, new ChartFormulaProvider(workbook.getBook()), outPath);
	}
	
	public String exportXLSX(final BinarySource session, int chartXlsNum, CalcContext book) {
		return ChartExportUtil.exportXLSX(session, chartXlsNum, book);
	}
}
