/*
 * Exports a workbook to a temporary .xlsx file through XlsxWriter and returns the output path
 * recorded in the filter context. The chart variant first takes the workbook behind a chart
 * shape's data.
 */
package com.tf.calc.filter.xlsx.util;

import com.tf.base.TFLog;
import com.tf.calc.filter.xlsx.XlsxWriter;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ChartControlData;
import com.tf.io.custom.provider.local.LocalFileObject;
import com.tf.io.FileHandle;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.filter.FileFilter;
import com.tf.spreadsheet.filter.FilterContext;
import com.seltatec.io.BinarySource;

import java.io.IOException;

public class ChartExportUtil {
	
	public static final String CHARTML_NAME = "chart";
	
	public static final String CALC_WORKSHEET_PATH = "Example_Calc_Worksheet";
	
	public static String exportXLSX(final BinarySource session, int chartXlsNum, CalcContext book) {
		//현재 workbook 을 바로 export
		String sourceName = session.getTempPath() + "/" + CALC_WORKSHEET_PATH + 
									chartXlsNum + chartXlsNum + ".xlsx";
		// The target is the session temp path plus "/Example_Calc_Worksheet", the number twice and
		// ".xlsx"; for example, chartXlsNum 3 gives ".../Example_Calc_Worksheet33.xlsx".
		FilterContext fc = new FilterContext(new FileHandle(new LocalFileObject(sourceName)));
		fc.setAttribute("book", book);
		FileFilter ffEx = new XlsxWriter(session);		
		String sourcePath = null;
		
		try {
			ffEx.setFileFilterContext(fc);
			ffEx.doFilter();
			// The returned path is whatever the filter context holds as its output path after the
			// filter has run.
			sourcePath = fc.getOutputPath();
		} catch (IOException e) {
        	TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		
		return sourcePath;
	}
	
	
	
	public static String exportXLSXforChart(final BinarySource session, int chartXlsNum, CVHostControlShape cc) {
		String sourcePath = null;
		
		// A shape that is not a chart returns null without exporting anything.
		if (cc.isChart()) {
			// The chart data is cast to ChartControlData to reach the workbook holder, whose book
			// is then exported.
			CalcContext toBook = ((ChartControlData) cc.getChartData()).workbook.getBook();
			//현재 workbook 을 바로 export
			sourcePath = exportXLSX(session, chartXlsNum, toBook);
			
		}
		
		return sourcePath;
		
	}
	
	
}
