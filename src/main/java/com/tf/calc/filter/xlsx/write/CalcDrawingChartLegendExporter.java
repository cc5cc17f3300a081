/*
 * Writes the c:legend element of a chart. writePartElement reads the chart's legend and writes, in
 * order, its position, one legendEntry per data point, a fixed overlay flag, its shape properties
 * and its text properties. Position codes map directly to legendPos values. The automatic code is
 * resolved to whichever of five reference points lies nearest the legend's coordinates. Shape and
 * text output are delegated to the spPr and txPr exporters, which write to the same PrintWriter.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.ChartText;
import com.tf.cvchart.doc.ChartDoc;
import com.tf.cvchart.doc.GroupDoc;
import com.tf.cvchart.doc.ChartFrame;
import com.tf.cvchart.doc.Legend;
import com.tf.cvchart.doc.Series;
import com.tf.cvchart.doc.rec.LineFormat;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.cvchart.doc.rec.TextFormat;
import com.tf.cvchart.doc.rec.Position;
import com.tf.cvchart.doc.DataPoint;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.io.PrintWriter;
import java.util.ArrayList;

public class CalcDrawingChartLegendExporter extends ChartPartExporter {
	private IChartImageExporter imageExporter;
	private SpreadsheetSheet sheet;
	
	public CalcDrawingChartLegendExporter(IChartImageExporter imageExporter, ChartDoc chartDoc, SpreadsheetSheet sheet, GroupDoc groupDoc,
			PrintWriter pw) {
		super(chartDoc, groupDoc, pw);
		this.imageExporter = imageExporter;
		this.sheet = sheet;
		name = "legend";
	}

	/**
	 * Computes the Euclidean distance from the legend location to each reference point and returns
	 * the value tied to the smallest. On a tie the earliest check wins, so equal distances to the
	 * first and third points give "b".
	 */
	private String calLengendPostion(Position loc) {
		String pos = "r";
		//각 위치의 중심좌표 중에서 기준 좌표와 가장 가까운 위치로 조사한다. 
		
		int[] wPos = {917, 3584};
		int[] ePos = {3210, 158};
		int[] nPos = {917, 43};
		int[] sPos = {3210, 1290};
		int[] aPos = {25, 1290};
		
	    double dist1 = Math.sqrt((Math.pow((wPos[0] - loc.x), 2)  + Math.pow((wPos[1] - loc.y), 2)));
	    double dist2 = Math.sqrt((Math.pow((ePos[0] - loc.x), 2)  + Math.pow((ePos[1] - loc.y), 2)));
	    double dist3 = Math.sqrt((Math.pow((nPos[0] - loc.x), 2)  + Math.pow((nPos[1] - loc.y), 2)));
	    double dist4 = Math.sqrt((Math.pow((sPos[0] - loc.x), 2)  + Math.pow((sPos[1] - loc.y), 2)));
	    double dist5 = Math.sqrt((Math.pow((aPos[0] - loc.x), 2)  + Math.pow((aPos[1] - loc.y), 2)));
	    
	    double min = Math.min(Math.min(Math.min(Math.min(dist1, dist2), dist3), dist4), dist5);
	    
	    if (min == dist1) {
	      pos = "b";
	    } 
	    else if (min == dist2) {
	      pos = "tr";
	    } 
	    else if (min == dist3) {
	      pos = "t";
	    } 
	    else if (min == dist4) {
		pos = "r";
	    } 
	    else if (min == dist5) {
	      pos = "l";
	    } 		
		
		return pos;		
	}
	
	private void writeAxisTextProperties(TextFormat textFormat, SpreadsheetSheet sheet) {
		CalcDrawingChartTextPropertiesExporter textPropExp = new CalcDrawingChartTextPropertiesExporter("txPr", null,  textFormat, sheet, getChartDoc(), getGroupDoc(), pw);
		textPropExp.writeElement();
	}

	// <c:legendPos>
	private void writeLegendPosition(Legend legendFormat) {
		// Location codes other than 0 to 4 and 7 keep the default "r".
		String pos = "r";
		Position loc = legendFormat.position; // Location (0)Bottom (1)Corner (2)Top (3)Right (4)Left (7)Auto
		int location = legendFormat.position.location;
		
		switch (location) {
		case 0:
			pos = "b";
			break;
		case 1:
			pos = "tr";
			break;
		case 2:
			pos = "t";
			break;
		case 3:
			pos = "r";
			break;
		case 4:
			pos = "l";
			break;
		case 7:
			//자동이므로 가장 가까운 위치로 매칭시킨다.
			pos = calLengendPostion(loc);
			break;
		}

		pw.print("<c:legendPos val=\"" + pos + "\"/>");
	}

	// <c:spPr>
	private void writeLegendShapeProperties(Legend legendFmt) {
		if (legendFmt != null) {
			ChartFrame legendProp = legendFmt.frame;
			boolean shadow = false;
			AreaFormat area = null;
			FillEffectFormat fillEffect = null;
			LineFormat lineform = null;
			ChartDoc chartDoc = getChartDoc();
			
			// Without a frame, area and line stay null and receive the defaults below, the fill
			// effect stays null, and shadow stays off.
			if (legendProp != null) {
				area = legendProp.areaFormat;
				lineform = legendProp.lineFormat;
				fillEffect = legendProp.fillEffectFormat;
				shadow = legendProp.hasShadow(); //그림자 존재여부.
			}
			
			// An automatic area or line format is replaced by the legend defaults, just as a
			// missing one is.
			if (area == null || area.isAuto) {
				area  = CalcDefaultShapePropertiesManager.getDefaultLegendAreaFormat();
			}
			
			if (lineform == null ||lineform.isAuto) {
				lineform = CalcDefaultShapePropertiesManager.getDefaultLegendOutLineFormat();	
			}
			
			CalcDrawingChartElementShapePropertiesExporter spProperties = new CalcDrawingChartElementShapePropertiesExporter(imageExporter, area, lineform, chartDoc, getGroupDoc(), sheet, pw);
			// Type 4 is handed on to convertLineWeight when the outline width is computed.
			spProperties.setLineWeightType(4);
			
			if (shadow) {
				spProperties.setShadow(shadow);
			}
			
			// <fillEffectFormat>
			// <c:spPr>에서 먼저 쓰여지고 나중에 generic 태그가 쓰여져야 한다. 
			spProperties.setFillEffectFormat(fillEffect);
			// A null fill effect makes the shape exporter fall back to the area format for the
			// fill.
			spProperties.writeElement();
		}
	}

	//<c:legendEntry>
	private void wrtieLegendEntry(Legend legendFormat) {
		ChartDoc chartDoc = getChartDoc();
		// Entries are taken from every series in the chart's series group.
		ArrayList seriesList = chartDoc.seriesGroup.seriesList;
		
		// One entry is written per data point. The entry uses the point index, so each point of
		// a series gets its own idx value.
		for (int i = 0; i < seriesList.size(); i++) {
			Series tmpSeries = (Series) seriesList.get(i);
			ArrayList pointList = tmpSeries.points;
			
			for (int j = 0; j < pointList.size(); j++) {
				DataPoint point = (DataPoint) pointList.get(j);
				ChartText textFmt = point.text;
				
				int idx = j;
				
				pw.print("<c:legendEntry>");
				pw.print("<c:idx val=\"" + idx + "\"/>");

				// Points without text still get an entry that holds only its idx.
				if (textFmt != null) {
					//<c:txPr>
					TextFormat textProp = textFmt.textFormat;
					CalcDrawingChartTextPropertiesExporter textPropExp = new CalcDrawingChartTextPropertiesExporter("txPr", null,  textProp, sheet, getChartDoc(), getGroupDoc(), pw);
					textPropExp.writeElement();
				}

				pw.print("</c:legendEntry>");
			}
		}
	}

	//<c:layout> : layout은 쓰지 않는다.
	private void wrtieLegendLayout() {
	}

	@Override
	protected void writePartElement() {
		 // The order that follows (legendPos, legendEntry, overlay, spPr, txPr) matches the
		 // element order of the DrawingML legend schema.
		 Legend legendFormat = getChartDoc().getLegend();

		writeLegendPosition(legendFormat);
		wrtieLegendEntry(legendFormat);
		wrtieLegendLayout();
		pw.print("<c:overlay val=\"0\" />");

		writeLegendShapeProperties(legendFormat);
		// The legend-level text format is written as txPr through the shared text-properties
		// exporter.
		writeAxisTextProperties(legendFormat.text.textFormat, sheet);
	}
}
