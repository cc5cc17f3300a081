/*
 * Writes a lineChart element for one chart format of one chart group. writePartElement drives a
 * fixed child sequence. Series are picked from the whole document by chart format index, and each
 * gets its children in schema order through helpers, many of them inherited from
 * CalcDrawingChartTypeExporter. Axis IDs come from the array shared by the plot area exporter and
 * are chosen by chartGroupIndex, which the caller sets before writeElement. Gap depth, the number
 * of axis IDs and the series shape defaults all depend on is3DChart.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.ChartDoc;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartGroupDoc;
import com.tf.cvchart.doc.k;
import com.tf.cvchart.doc.m;
import com.tf.cvchart.doc.q;
import com.tf.cvchart.doc.rec.aa;
import com.tf.cvchart.doc.rec.b;
import com.tf.cvchart.doc.rec.ba;
import com.tf.cvchart.doc.rec.charttype.e;
import com.tf.cvchart.doc.rec.t;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * This class serializes the line chart data into the XML data for MS-XLSX writing.
 * 
 */
public class CalcDrawingLineChartExporter extends CalcDrawingChartTypeExporter {
	
	/**
	 * Default grouping, still written when writeGrouping finds the first flag clear and the second
	 * set.
	 */
	private String lineGrouping = "clustered";
	/**
	 * The plot area's shared axis ID array; this exporter only reads it.
	 */
	private int[] axID;
	
	/**
	 * Constructor
	 * @param formulaProvider 	The formula provider
	 * @param imageExporter		The chartimage exporter
	 * @param axID 				the axis id 
	 * @param chartDoc	the chart document
	 * @param chartFormat the chart format
	 * @param groupDoc	the chart type group
	 * @param sheet 	the sheet
	 * @param pw	writer
	 */
	public CalcDrawingLineChartExporter(IFormulaProvider formulaProvider, IChartImageExporter imageExporter, int[] axID,
			ChartDoc chartDoc, ChartFormat chartFormat, ChartGroupDoc groupDoc, com.tf.spreadsheet.doc.SpreadsheetSheet sheet, PrintWriter pw) {
		
		super(formulaProvider, imageExporter, chartDoc, chartFormat, groupDoc, sheet, pw);
		this.axID = axID;
	}

	private void setLineGrouping(String lineGrouping){
		this.lineGrouping = lineGrouping;
	}

	/**
	 *  write series axis id.
	 */
	private void writeAxisIDInSeriesData() {
		
		int start = 0;		
		int startIndex = 0;
		// Each group owns three consecutive IDs: group 0 writes slots 0 and 1, group 1 writes
		// slots 3 and 4, and a 3D chart adds the third slot, 2 or 5.
		if(chartGroupIndex != 0){
			startIndex = 3 * chartGroupIndex;
		}else{
			startIndex = start;
		}		
		
		for(int i = startIndex; i < startIndex + 2/*size*/; i++){
			pw.print("<c:axId val=\"" + axID[i] + "\"/>");
		}
		
		if(is3DChart()){
			pw.print("<c:axId val=\"" + axID[startIndex + 2] +"\"/>");
		}
	}
	
	/**
	 * write drop lines data.
	 */
	private void writeDropLines(){
		
		// The element is written whenever the record exists; if isWritableShpaeProperties rejects
		// the line format, an empty dropLines is written.
		k dropLines = getChartFormat().i;
		
		if(dropLines != null){			
			
			aa lineFormat = dropLines.b;			
			ChartDoc chartDoc = getChartDoc();
			
			pw.print("<c:dropLines>");
			
			if(XlsxWriteUtil.isWritableShpaeProperties(null, lineFormat)){
				new CalcDrawingChartElementShapePropertiesExporter(
						null, null, lineFormat, chartDoc, getGroupDoc(), getSheet(), pw).writeElement();
			}
			
			pw.print("</c:dropLines>");
		}
	}
	
	/**
	 * write hi-low-lines data.
	 */
	private void writeHiLowLine(){
		
		// Same rule as drop lines: the record alone decides whether hiLowLines appears, and the
		// writable check only decides whether it has content.
		k hiLowLines = getChartFormat().j;
		
		if(hiLowLines != null){
			
			aa lineFormat = hiLowLines.b;			
			ChartDoc chartDoc = getChartDoc();
			pw.print("<c:hiLowLines>");
			
			if(XlsxWriteUtil.isWritableShpaeProperties(null, lineFormat)){
				new CalcDrawingChartElementShapePropertiesExporter(
						null, null, lineFormat, chartDoc, getGroupDoc(), getSheet(), pw).writeElement();
			}
			
			pw.print("</c:hiLowLines>");
		}
	}
	
	private void writeSeriesGapDepth(){
		
		// gapDepth is written only for 3D charts whose classified type is 2 and whose group c()
		// record is present; the value is that record's f field.
		if(is3DChart()){
			
			int classifiedChartType = XlsxWriteUtil.getChartType(getChartFormat(),getGroupDoc());
			
			if(classifiedChartType == 2){
				
				ba axisgroupFormat = getGroupDoc().c();
				if(axisgroupFormat != null){
					short gap = axisgroupFormat.f;
					pw.print("<c:gapDepth val=\"" + gap + "\"/>");
				}
			}			
		}
	}	

	/**
	 * write series data that have smooth lines.
	 * @param seriesData		series data.
	 */
	private void writeSeriesSmoothLine(com.tf.cvchart.doc.aa seriesData){
				
		int smoothLine = 0;
		// smooth is always written, as 1 only when seriesData.g.f exists and its a() is true, and
		// as 0 otherwise.
		if(seriesData.g != null && seriesData.g.f != null){
			if(seriesData.g.f.a() == true){
				smoothLine = 1;
			}
		}
		
		pw.print("<c:smooth val=\"" + smoothLine + "\"/>");
	}
	
	private void writeUpDownBar(){
		
		ChartDoc chartDoc = getChartDoc();
		q upBarsFormat = getChartFormat().g;
		q downsBarsFormat = getChartFormat().h;
		
		// upDownBars appears when either side is present; a missing side is simply left out.
		if(upBarsFormat != null || downsBarsFormat != null){
			
			pw.print("<c:upDownBars>");
			
			if(upBarsFormat != null){
				
				b areaFormat = upBarsFormat.c;
				aa lineFormat = upBarsFormat.b;
				
				pw.print("<c:upBars>");
				
				// Up bars always get shape properties, with defaults for a missing or flagged
				// format; down bars get them only when isWritableShpaeProperties accepts, and
				// without an image exporter.
				if(areaFormat == null || (areaFormat != null && areaFormat.f)){
					areaFormat = CalcDefaultShapePropertiesManager.getDefaultUpDwonBarAreaFormat();
				}

				if((lineFormat == null) || (lineFormat != null && lineFormat.e)){
					lineFormat = CalcDefaultShapePropertiesManager.getDefaultLineUpDownBarLineFormat();
				}
				
				CalcDrawingChartElementShapePropertiesExporter shapePe = 
					new CalcDrawingChartElementShapePropertiesExporter(getImageExporter(), areaFormat, lineFormat, chartDoc, getGroupDoc(), getSheet(), pw);

				shapePe.setFillEffectFormat(upBarsFormat.d);
				shapePe.writeElement();
				
				pw.print("</c:upBars>");
			}
			
			if(downsBarsFormat != null){
				
				b areaFormat = downsBarsFormat.c;
				aa lineFormat = downsBarsFormat.b;
				
				pw.print("<c:downBars>");
				
				if(XlsxWriteUtil.isWritableShpaeProperties(areaFormat, lineFormat)){
					
					CalcDrawingChartElementShapePropertiesExporter shapePe = 
						new CalcDrawingChartElementShapePropertiesExporter(null, areaFormat, lineFormat, 
							chartDoc, getGroupDoc(), getSheet(), pw);				
					
					shapePe.setFillEffectFormat(downsBarsFormat.d);
					shapePe.writeElement();					
				}
				
				pw.print("</c:downBars>");
			}
			
			pw.print("</c:upDownBars>");
		}
	}
	
	/**
	 * write Line Chartype.
	 */
	protected void writeGroupElement(){
		
		ChartFormat chartFormat = getChartFormat();
		
		if(chartFormat != null) {
			// chartFormat.b must hold an e record, or this cast throws ClassCastException.
			e line = (e) chartFormat.b;
			writeGrouping(line);
		}
	}
	
	/**
	 * write Line Group element.
	 */
	protected void writeGrouping(e lineFormat) {
		
		// Trace: a set and b clear gives stacked, both set gives percentStacked, and both clear
		// gives standard; a clear and b set keeps the field's earlier value, which is "clustered"
		// on the first call.
		if (lineFormat.a() && !lineFormat.b()){
			setLineGrouping("stacked");
			
		} else if (lineFormat.a() && lineFormat.b()){
			setLineGrouping("percentStacked");
			
		} else if (!lineFormat.a() && !lineFormat.b()){			
			setLineGrouping("standard");
		}
		pw.print("<c:grouping val=\"" + lineGrouping + "\"/>");
	}	
	
	/**
	 * write Line ChartClassification.
	 */
	@Override
	protected void writePartElement(){
		
		// The child order matches what the chart schema expects for a line chart: grouping,
		// varyColors, series, drop lines, hi-low lines, up/down bars, then gap depth and axis IDs.
		writeGroupElement();
		writeVaryColorsbyPoint();
		writeSeriesData();			
		writeDropLines();
		writeHiLowLine();
		writeUpDownBar();
		writeSeriesGapDepth();
		writeAxisIDInSeriesData();	
	}
	
	/**
	 *  write series data.
	 */
	@Override
	protected void writeSeriesData(){
		
		// Series are read from the whole document, and only those whose i.a equals this format's
		// index are written; for example, series with format indices 0, 1, 0 and index 0 produce
		// ser idx 0 and 2.
		ArrayList seriesDocArray = getChartDoc().l.a;
		int index = getChartFormatIndex();
		
		for(int i = 0; i < seriesDocArray.size(); i++){
			
			com.tf.cvchart.doc.aa seriesDoc = (com.tf.cvchart.doc.aa)seriesDocArray.get(i);
			int chartForamtIndex = seriesDoc.i.a;
			
			if(chartForamtIndex == index){
				
				int order = seriesDoc.a();
				pw.print("<c:ser>");
				// idx is the position in the document's series list, so no two series share one;
				// order comes from the series' a().
				pw.print("<c:idx val=\"" + i + "\"/>");
				pw.print("<c:order val=\"" + order + "\"/>");
				
					// Children follow the line series schema order: tx, spPr, marker, dPt, dLbls,
					// trendline, errBars, cat, val, smooth.
					writeSeriesText(seriesDoc);
					writeSeriesShapeProperties(seriesDoc, order);						
					writeSeriesMarker(seriesDoc, i);
					writeDataPoint(seriesDoc);
					writeSeriesLabels(seriesDoc, i);
					writeTrendLine(seriesDoc, i);
					writeErrorBars(seriesDoc, i);
					writeSeriesCategory(seriesDoc, i);
					writeSeriesValues(seriesDoc, i);
					writeSeriesSmoothLine(seriesDoc);
				
				pw.print("</c:ser>");
			}
		}
	}
	
	/**
	 * write series shape properties
	 * @param seriesDoc 	the series information
	 * @param index 		the index
	 */
	protected void writeSeriesShapeProperties(com.tf.cvchart.doc.aa seriesDoc, int index){
		
		ChartDoc chartDoc = getChartDoc();
		
		// Shape properties are written only when chartFormat.a.a() is false or the document has
		// two or more series; a single series with that flag set gets none.
		if(!(getChartFormat().a.a()) || getChartDoc().l.a.size() >= 2){
			
			b areaFormat = seriesDoc.g.d;
			aa lineFormat = seriesDoc.g.c;		
			t fillEffectFormat = seriesDoc.g.j;
			
			// When the series has neither format, chartFormat.m supplies them: a 3D chart takes
			// area, line and fill effect from it, and a 2D chart takes only the line.
			if (areaFormat == null && lineFormat == null) {
				
				m altFormat = getChartFormat().m;
				if (altFormat != null) {
					
					if (is3DChart()) {
						areaFormat = altFormat.d;
						lineFormat = altFormat.c;
						fillEffectFormat = altFormat.j;

					} else {
						areaFormat = null;
						lineFormat = altFormat.c;
					}
				}
			}
					
			// styleIndex cycles through the series count; for example, index 7 with count 3 gives
			// 1, and a count of 0 leaves it at 0 instead of dividing by zero.
			int seriesCount = seriesDoc.a.c;
			int styleIndex = 0;
			
			if (seriesCount != 0) {				
				styleIndex = index % seriesCount;		
			}
			
			// A 3D chart gets default area and outline when these are missing or flagged; a 2D
			// chart has its area forced to null so only the line is exported, with the default
			// line chosen by index and styleIndex.
			if (is3DChart()) {
				
				if (areaFormat == null || (areaFormat != null && areaFormat.f)) {
					areaFormat = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(index, styleIndex,
							getChartFormat().a.a());
				}
				if (lineFormat == null || (lineFormat != null && lineFormat.e)) {
					lineFormat = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
				}
				
			} else {				
				
				areaFormat = null;
				if (lineFormat == null || (lineFormat != null && lineFormat.e)) {
					lineFormat = CalcDefaultShapePropertiesManager.getDefaultLineChartSeriesLineFormat(index, styleIndex, false);
				}
			}
	
			CalcDrawingChartElementShapePropertiesExporter shapeExp = 
				new CalcDrawingChartElementShapePropertiesExporter(getImageExporter(), areaFormat, lineFormat, chartDoc, getGroupDoc(), getSheet(), pw);
			
			
			shapeExp.setFillEffectFormat(fillEffectFormat);
			shapeExp.writeElement();		
		}
	}
}
