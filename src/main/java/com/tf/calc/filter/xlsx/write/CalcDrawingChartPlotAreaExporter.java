/*
 * Writes the plot area of an XLSX chart in this order: the layout hook, one chart-type element for
 * each chart format of every chart group, the axes of each group that has writable axes, an
 * optional data table, and then the plot area shape properties. That order follows the plotArea
 * child sequence of the chart schema, so moving a step produces markup out of sequence. Six axis
 * IDs are generated once per instance. The same array is handed to the axis exporter and to every
 * chart-type exporter except the pie exporter, so the IDs that chart types refer to match the axes
 * written after them. The chartType field is overwritten for each chart format it classifies, so
 * after writing it holds the type of the last one.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.ChartDoc;
import com.tf.cvchart.doc.ChartGroupDoc;
import com.tf.cvchart.doc.o;
import com.tf.cvchart.doc.r;
import com.tf.cvchart.doc.rec.aa;
import com.tf.cvchart.doc.rec.b;
import com.tf.cvchart.doc.rec.t;
import com.tf.cvchart.doc.rec.u;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * This class serializes the chart core data into the XML data for MS-XLSX writing.
 */
public class CalcDrawingChartPlotAreaExporter extends ChartPartExporter {
	/**
	 * Six random axis IDs, shared by reference with the axis and chart-type exporters; the line
	 * exporter reads slots 3g to 3g+2 for the group at index g, so group 0 uses slots 0 to 2 and
	 * group 1 uses slots 3 to 5.
	 */
	private int[] axID;
	/**
	 * Type code from the most recent call to getChartClassificationObject; it stays 0 until
	 * writeChartFormat has run.
	 */
	private byte chartType;	
	private IFormulaProvider formulaProvider;
	private IChartImageExporter imageExporter;
	private SpreadsheetSheet sheet;
	
	/**
	 * Constructor
	 * @param formulaProvider	the formula provider 
	 * @param imageExporter	the image exporter. 
	 * @param chartDoc	the chart document
	 * @param groupDoc	the chart type group
	 * @param sheet 	the sheet
	 * @param pw	writer
	 */
	public CalcDrawingChartPlotAreaExporter(IFormulaProvider formulaProvider, IChartImageExporter imageExporter, 
			ChartDoc chartDoc, ChartGroupDoc groupDoc, SpreadsheetSheet sheet, PrintWriter pw) {
		super(chartDoc, groupDoc, pw);
		
		this.axID = new int[6];
		this.formulaProvider = formulaProvider;
		this.imageExporter = imageExporter;
		this.sheet = sheet;
		
		// Must run after axID is allocated above, because generateAxesID fills that array in
		// place.
		init(chartDoc);
	}
	
	/**
	 * init member data.
	 * @param chartDoc	- chart document.
	 */
	private void init(ChartDoc chartDoc){
		name = "plotArea";
		generateAxesID();
	}	

	private void generateAxesID(){
		
		for(int i = 0; i < axID.length; i++){
			// Each ID is a random integer from 0 to 9999, because Math.random() is below 1; for
			// example 0.42317 times 10000 truncates to 4231.
			axID[i] = (int)(10000 * Math.random());
		}
	}
	
	protected int getPartAxesID(int index){
		
		// Indexes past the six slots give -1 instead of throwing; for example index 6 returns -1.
		if(index >= axID.length){
			return -1;
			
		} else {
			return axID[index];
		}
	}

	protected int[] getAxisID(){

		// Returns the field itself, so every exporter that receives it reads the same six IDs.
		return axID;
	}
	
	protected byte getChartType(){
		return chartType;
	}
	
	/**
	 *  hook for the plot area layout; writes nothing here.
	 */
	public void writeChartPlotAreaLayout(){
	}
	
	/**
	 *  write chartType for plot area.
	 */
	@Override
	protected void writePartElement(){

		ChartDoc chartDoc = getChartDoc();
		
		// Layout comes first, then chart types, axes, data table and shape properties, as the
		// plotArea schema sequence requires.
		writeChartPlotAreaLayout();
		writeChartFormat(chartDoc);		
		writeAxisData(chartDoc);		
		writeDataTable(chartDoc);
		writePloatAreaShapeProperties();
	}
	
	
	/**
	 *  write plot area's axis data.
	 */
	private void writeAxisData(ChartDoc chartDoc){
		
		ArrayList chartGroups = chartDoc.k;
		
		for(int i = 0; i < chartGroups.size(); i++){
			ChartGroupDoc groupDoc = (ChartGroupDoc)chartGroups.get(i);

			if(XlsxWriteUtil.isWritableAxis(groupDoc)){
				CalcDrawingChartAxisExporter axisformatExp = 
					new CalcDrawingChartAxisExporter(getAxisID(), chartDoc, groupDoc, sheet, imageExporter, pw);
				
				// The group position must be set before writeElement, because the exporter is
				// built without it.
				axisformatExp.chartGroupIndex = i;
				axisformatExp.writeElement();
			}
		}
	}
	
	/**
	 * 	write the chart types of each chart type group.
	 */
	private void writeChartFormat(ChartDoc chartDoc){
		
		ArrayList chartGroups = chartDoc.k;
		// Visits every chart format of every group; a format whose type has no exporter is skipped
		// without output.
		for(int chartTypeGroup = 0; chartTypeGroup < chartGroups.size(); chartTypeGroup++){
			
			ChartGroupDoc groupDoc = (ChartGroupDoc)chartGroups.get(chartTypeGroup);
			ArrayList chartFormats = groupDoc.d;
			
			for(int chartIndex = 0; chartIndex < chartFormats.size(); chartIndex++){
				
				com.tf.cvchart.doc.i chartFormat = (com.tf.cvchart.doc.i)chartFormats.get(chartIndex);
				
				CalcDrawingChartTypeExporter chartTypeExp = getChartClassificationObject(chartDoc, chartFormat, groupDoc);
				
				if (chartTypeExp != null) {
					// The line exporter uses this position to choose its axis IDs, starting at
					// slot 3 times the group index, so it must be set before writeElement.
					chartTypeExp.chartGroupIndex = chartTypeGroup;
					chartTypeExp.writeElement();
				}
			}
		}
	}
	
	
	private CalcDrawingChartTypeExporter getChartClassificationObject(ChartDoc chartDoc, com.tf.cvchart.doc.i chartFormat, ChartGroupDoc groupDoc) {
		
		// Stores the result in the field as well, so getChartType reports the last format
		// classified.
		chartType = XlsxWriteUtil.getChartType(chartFormat, groupDoc);		
		// Any code outside the listed cases leaves this null, and writeChartFormat then skips the
		// format; only the pie branch builds its exporter without the shared axis IDs.
		CalcDrawingChartTypeExporter chartTypeExp = null;
		
		// For type 17, the stock grouping is resolved further. Any result other than 17 or 99
		// replaces the type; otherwise chartFormat.q is used. For example, a result of 48 selects
		// the stock exporter, while 99 falls back to q.
		if(chartType == 17){
			byte stockType = XlsxWriteUtil.getDifferentiateStockGroup(getChartDoc(), groupDoc, chartFormat); 
			
			if (stockType != 17 && stockType != 99){				
				chartType = stockType;						
			} 
			else {
				chartType = chartFormat.q;		
			}
		}
		
		// create each chart object. 		
		switch (chartType) {
			case 0:
			case 1:
			case 6:
			case 7:
				
				chartTypeExp = new CalcDrawingBarChartExporter(formulaProvider, imageExporter, getAxisID(), 
						chartDoc, chartFormat, groupDoc, sheet, pw);
				break;
			
			// line chart.
			case 2:
			case 3:		
				
				chartTypeExp = new CalcDrawingLineChartExporter(formulaProvider, imageExporter, getAxisID(), 
						chartDoc, chartFormat, groupDoc, sheet, pw);
				break;        
				
			// pie chart! 	
			case 4:			
			case 8:
			case 15:
				
				chartTypeExp = new CalcDrawingPieChartExporter(formulaProvider, imageExporter, chartDoc, 
						chartFormat, groupDoc, sheet, pw);
				break;
				
			// bubble chart!
			case 5:
			case 9:
			case 11:
			case 14:			
				
				chartTypeExp = new CalcDrawingBubbleChartExporter(formulaProvider, imageExporter, getAxisID(),
						chartDoc, chartFormat, groupDoc, sheet, pw);				
				break;
							
			// surface chart.
			case 10:
				
				chartTypeExp = new CalcDrawingSurfaceChartExporter(formulaProvider, imageExporter, getAxisID(),
						chartDoc, chartFormat, groupDoc, sheet, pw);				
				break;

			// stock
			case 48:
			case 49:
			case 50:
			case 51:
				
				chartTypeExp = new CalcDrawingStockChartExporter(formulaProvider, imageExporter, getAxisID(),
						chartDoc, chartFormat, groupDoc, sheet, pw);	
				break;
			default:
				break;
		}
		return chartTypeExp;
	}
	
	/**
	 * write data table in chart.
	 * @param chartDoc	the chart document	
	 */
	private void writeDataTable(ChartDoc chartDoc){
		
		o dataTableFormat = chartDoc.g;
		// The table is written only when isWritableDataTable accepts this format together with the
		// plot area's own group.
		boolean isWritableDataTable = XlsxWriteUtil.isWritableDataTable(dataTableFormat, getGroupDoc());
		
		if(isWritableDataTable){
			pw.print("<c:dTable>");
			
			// hch-flag.
			if(dataTableFormat.a.a()){
				pw.print("<c:showHorzBorder val=\"1\"/>");
			}
			// cvh-flag
			if(dataTableFormat.a.b()){
				pw.print("<c:showVertBorder val=\"1\"/>");
			}
			// box-flag
			if(dataTableFormat.a.c()){
				pw.print("<c:showOutline val=\"1\"/>");
			}
			// show-series-key-flag
			if(dataTableFormat.a.d()){
				pw.print("<c:showKeys val=\"1\"/>");
			}
						
			r tableFormat = dataTableFormat.b.d;
			b areaFormat = null;
			aa lineFormat = null;
			t fillEffectFormat = null;
			if(tableFormat != null){										
				areaFormat = tableFormat.c;
				lineFormat = tableFormat.b;
				fillEffectFormat = tableFormat.d;
			}
			
			// The area format is kept only when it is present and its f flag is clear; otherwise
			// null is passed to the shape exporter.
			if(areaFormat != null && !areaFormat.f){					
			} else{
				areaFormat = null;
			}
			
			// The line format falls back to the default series outline when it is absent or when
			// its e flag is set.
			if(lineFormat != null && !lineFormat.e){					
			} else{
				lineFormat = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
			}
			
			CalcDrawingChartElementShapePropertiesExporter shapeExp = 
				new CalcDrawingChartElementShapePropertiesExporter(null, areaFormat, lineFormat, chartDoc, getGroupDoc(), sheet, pw);
			shapeExp.setFillEffectFormat(fillEffectFormat);
			shapeExp.writeElement();

			
			// This font is used for the table text; because the text argument is null, the text
			// exporter writes only paragraph defaults and end-paragraph properties.
			u fontSource = dataTableFormat.b.c.c;			
			
			CalcDrawingChartTextPropertiesExporter textPr = 
				new CalcDrawingChartTextPropertiesExporter("txPr", null, fontSource, sheet, getChartDoc(), getGroupDoc(), pw);
			textPr.writeElement();
			
			pw.print("</c:dTable>");
		}
	}	
	
	/**
	 * write plot area shape properties.
	 */
	private void writePloatAreaShapeProperties(){
		
		ChartDoc chartDoc = getChartDoc();
		ChartGroupDoc groupDoc = getGroupDoc();
		// The shape properties come from the group given to this exporter, not from each chart
		// group visited above.
		r seriesformats = groupDoc.c;
		
		b areaFormat = null;
		aa lineFormat = null;
		t fillEffectFormat = null;
		boolean shadow = false;
		
		// Without group formats, defaults are used, with the area's c field set to 0 and the
		// outline's b field set to 5 before export.
		if(seriesformats == null){
			areaFormat = CalcDefaultShapePropertiesManager.getDefaultPlotAreaAreaFormat();
			areaFormat.c = 0;
			
			lineFormat = CalcDefaultShapePropertiesManager.getDefaultPlotAreaOutLineFormat();
			lineFormat.b = 5;
			
		} else{
			
			areaFormat = seriesformats.c;
			lineFormat = seriesformats.b;
			fillEffectFormat = seriesformats.d;			
			shadow = seriesformats.a();
				
			// A present format is still replaced by the default when its flag is set (f for area,
			// e for line), the same rule used for titles and up bars.
			if((areaFormat == null) || (areaFormat != null && areaFormat.f)){
				areaFormat = CalcDefaultShapePropertiesManager.getDefaultPlotAreaAreaFormat();
			}
			if((lineFormat == null) || (lineFormat != null && lineFormat.e)){
				lineFormat = CalcDefaultShapePropertiesManager.getDefaultPlotAreaOutLineFormat();
			}			
		}
		
		CalcDrawingChartElementShapePropertiesExporter shapePropertiesExporter = 
			new CalcDrawingChartElementShapePropertiesExporter(imageExporter, areaFormat, lineFormat, chartDoc, getGroupDoc(), sheet, pw);
		// Line weight type 3 is set on this exporter before writeElement; the data table exporter
		// above gets no such setting.
		shapePropertiesExporter.setLineWeightType(3);
		
		// The shadow is requested only when the group's a() reports it; otherwise it is left at
		// the exporter's default.
		if (shadow) {
			shapePropertiesExporter.setShadow(true);
		}

		shapePropertiesExporter.setFillEffectFormat(fillEffectFormat);

		shapePropertiesExporter.writeElement();
	}
	
}
