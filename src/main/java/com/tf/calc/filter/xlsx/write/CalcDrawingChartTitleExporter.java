/*
 * Writes a chart title: optional rich text through the text properties exporter, an overlay flag
 * fixed at 0, and shape properties taken from the title's frame record with default fallbacks, or
 * a borderless, unfilled frame when that record is absent. A null title writes no inner content at
 * all.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.ac;
import com.tf.cvchart.doc.ChartDoc;
import com.tf.cvchart.doc.ChartGroupDoc;
import com.tf.cvchart.doc.rec.aa;
import com.tf.cvchart.doc.rec.ar;
import com.tf.cvchart.doc.rec.b;
import com.tf.cvchart.doc.rec.t;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.io.PrintWriter;

/**
 * This class serializes the title into the XML data for MS-XLSX writing.
 * 
 */
public class CalcDrawingChartTitleExporter extends ChartPartExporter {
	
	private ac title;
	private SpreadsheetSheet sheet;
	private IChartImageExporter imageExporter;		
	
	/**
	 * Constructor
	 * 
	 * @param title - title.
	 * @param sheet - sheet.
	 * @param chartDoc	chart - core data.
	 * @param groupDoc - chart classification
	 * @param pw	writer.
	 */
	public CalcDrawingChartTitleExporter(ac title, ChartDoc chartDoc, ChartGroupDoc groupDoc, SpreadsheetSheet sheet, IChartImageExporter imageExporter, PrintWriter pw) {
		super(chartDoc, groupDoc, pw);		
		this.title = title;
		this.sheet = sheet;
		this.imageExporter = imageExporter;
		this.name = "title";
	}
	
	/**
	 * write title.
	 */
	@Override
	protected void writePartElement() {
		
		if(title != null){
			
			// The text exporter is given the name "rich" and the title's own font title.c, which
			// overrides the chart-level font.
			ar richText = title.e;
			if(richText != null){			
				pw.print("<c:tx>");
					
				CalcDrawingChartTextPropertiesExporter titleTextPr = 
					new CalcDrawingChartTextPropertiesExporter("rich", richText, title.c, sheet, getChartDoc(), getGroupDoc(), pw);		
				titleTextPr.writeElement();
				
				pw.print("</c:tx>");
			}
						
			// The overlay is always 0, whether or not text was written.
			pw.print("<c:overlay val=\"0\" />");
			
			if(title.f != null) {
				b areaFormat = title.f.c;
				aa lineFormat = title.f.b;
				t fillEffectFormat = title.f.d;
				boolean shadow = title.f.a();
				
				// Area and line fall back to the title defaults when they are missing or when
				// their f or e flag is set.
				if(areaFormat == null || (areaFormat != null && areaFormat.f)) {
					areaFormat = CalcDefaultShapePropertiesManager.getDefaultTitleAreaFormat();
				}
				
				if(lineFormat == null || (lineFormat != null && lineFormat.e)) {
					lineFormat = CalcDefaultShapePropertiesManager.getDefaultTitleLineFormat();
				}

				CalcDrawingChartElementShapePropertiesExporter shapePropertiesExporter = 
					new CalcDrawingChartElementShapePropertiesExporter(imageExporter, areaFormat, lineFormat, getChartDoc(), getGroupDoc(), sheet, pw);

				if (shadow) {
					shapePropertiesExporter.setShadow(true);
				}

				shapePropertiesExporter.setFillEffectFormat(fillEffectFormat);
				shapePropertiesExporter.writeElement();

			} else {
				// Without a frame record, spPr has no fill and a 25400 EMU (2 pt) outline that
				// itself has no fill, so no border is drawn.
				pw.print("<c:spPr>");
				pw.print("<a:noFill/>");		
				pw.print("<a:ln w=\"25400\">");
				pw.print("<a:noFill/>");
				pw.print("</a:ln>");		
				pw.print("</c:spPr>");
			}

		}
	}
}
