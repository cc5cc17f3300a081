/*
 * Writes the DrawingML text body for a chart element: body properties, an empty list style, and
 * one paragraph whose default run properties carry font size, bold, italic, underline, strike,
 * color and typefaces. The font is looked up in the sheet's font table, first from the chart-level
 * record (or entry 0 when that record is absent), and then replaced by the font given to the
 * constructor when there is one. With rich text, the paragraph holds one run; without it, only
 * end-paragraph properties are written.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.ChartDoc;
import com.tf.cvchart.doc.ChartGroupDoc;
import com.tf.cvchart.doc.p;
import com.tf.cvchart.doc.rec.ar;
import com.tf.cvchart.doc.rec.u;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.util.r;

import java.io.PrintWriter;

/**
 * This class serializes the chart text properties data into the XML data for DrawingML for Chart.
 * 
 */
public class CalcDrawingChartTextPropertiesExporter extends ChartPartExporter {
	
	private u font;	
	private SpreadsheetSheet sheet;
	/**
	 * Rich text for the single run; null leaves the paragraph without runs.
	 */
	private ar text;
	
	/**
	 * Constructor
	 * @param name 			the name
	 * @param text 			the rich text
	 * @param font 			the font
	 * @param sheet 		the sheet
	 * @param chartDoc 		the chart document
	 * @param groupDoc 		the chart type group
	 * @param pw 			writer
	 */
	public CalcDrawingChartTextPropertiesExporter(String name, ar text, u font, SpreadsheetSheet sheet, ChartDoc chartDoc, ChartGroupDoc groupDoc, PrintWriter pw) {
		
		super(chartDoc, groupDoc, pw);

		this.font = font;
		this.sheet = sheet;
		this.text = text;
		// Element name chosen by the caller, such as "rich" for titles or "txPr" for data tables.
		this.name = name;
	}
	   
	/**
	 * write some text in chart.
	 */	
	private void wrtieText(){
		pw.print("<a:r>");
		pw.print("<a:rPr lang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" altLang=\"" + XlsxWriteUtil.getEditingLanguage() + "\"/>");
		// The run text is text.c passed through normalizeData; both language attributes use the
		// same editing language.
		pw.print("<a:t>" + r.normalizeData(text.c) + "</a:t>");
		pw.print("</a:r>");
	}
	
	/**
	 * write chart Text.
	 */
	@Override
	protected void writePartElement() {
				
		writeTextProperties();
	}
	
	/**
	 * write text propertis.
	 */
	protected void writeTextProperties(){
		
		ChartDoc chartDoc = getChartDoc();
		p pp = chartDoc.e;
		
		com.tf.spreadsheet.doc.format.j fontiFormat = null;
		
		// The chart-level font index is used only when chartDoc.e and its b are both present;
		// otherwise font table entry 0 is used.
		if(pp != null && pp.b != null){
			u p = pp.b.c;
			fontiFormat = (com.tf.spreadsheet.doc.format.j)sheet.t().m.a(p.a);
		}else{
			fontiFormat = (com.tf.spreadsheet.doc.format.j)sheet.t().m.a(0);
		}
		
		String font_name = fontiFormat.a;
		// DrawingML sz is in hundredths of a point, so a value of 10 from a() becomes sz="1000".
		int font_size = fontiFormat.a() * 100;
		String font_color = XlsxWriteUtil.getStrColorForRGB(sheet.t().B().a(fontiFormat.c));
		
		// An explicit font replaces all three values read above; bold, italic, underline and
		// strike are read after this block, so they always come from the final font.
		if(font != null){
			
			short fontID = font.a;
			fontiFormat = (com.tf.spreadsheet.doc.format.j)sheet.t().m.a((short)fontID);
			
			font_name = fontiFormat.a;
			font_size = fontiFormat.a()*100;
			font_color = XlsxWriteUtil.getStrColorForRGB(sheet.t().B().a(fontiFormat.c));
		}
		
		int font_bold = fontiFormat.b() ? 1 : 0;
		int font_italic = fontiFormat.c() ? 1 : 0;
        
        String underline = null;
        // Code 2 maps to double, 1 to single, and 0 or any other value to none.
        switch (fontiFormat.d()) {
		case 2:
			underline = "dbl";
			break;
		case 0:
			underline = "none";
			break;
		case 1:
			underline = "sng";
			break;
		default:
			underline = "none";
			break;
		}
		
        String strikethrough = null;
        
        if(fontiFormat.e()){
        	strikethrough = "sngStrike";
        }else{
        	strikethrough = "noStrike";
        }
		
        pw.print("<a:bodyPr rot=\"0\" vert=\"horz\"/>"); 	
        pw.print("<a:lstStyle/>");
        
        pw.print("<a:p>");
        pw.print("<a:pPr>");
        
        pw.print("<a:defRPr sz=\"" + font_size + "\" b=\"" + font_bold + "\" i=\"" + font_italic + "\" u=\"" + underline + "\" strike=\"" + strikethrough + "\" baseline=\"0\">");
        
        pw.print("<a:solidFill>");
        pw.print("<a:srgbClr val=\"" + font_color + "\"/>");
        pw.print("</a:solidFill>");
        
        // Theme placeholders go only to their own slot: "+mn-lt" only to latin, "+mn-ea" only to
        // ea, and "+mn-cs" only to cs, while any other name goes to all three. For "+mn-ea", latin
        // and cs are skipped and ea is written.
        if(!font_name.equals("+mn-ea") && !font_name.equals("+mn-cs")){
            pw.print("<a:latin typeface=\"" + font_name + "\"/>");
        }
        if(!font_name.equals("+mn-lt") && !font_name.equals("+mn-cs")){
            pw.print("<a:ea typeface=\"" + font_name + "\"/>");
        }
        if(!font_name.equals("+mn-lt") && !font_name.equals("+mn-ea")){
            pw.print("<a:cs typeface=\"" + font_name + "\"/>");
        }
		
        pw.print("</a:defRPr>");
		pw.print("</a:pPr>");
		
		if(text != null){
			wrtieText();
		}else{
			// Without text, the paragraph closes with end-paragraph properties that carry only the
			// editing language.
			pw.print("<a:endParaRPr lang=\"" + XlsxWriteUtil.getEditingLanguage() + "\""  + "/>");
		}
		pw.print("</a:p>");
	}
}
