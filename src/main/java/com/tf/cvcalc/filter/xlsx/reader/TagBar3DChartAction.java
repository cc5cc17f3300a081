/*
 * start opens a bar chart group flagged 3D through TagGroupingAction.openGroup. end finishes that
 * group: it makes sure the group has a SheetRec and copies its flag and type to every series whose
 * gridline style matches the last series. It adds a series axis for floor and walls when the chart
 * is not stacked and the flag bit is clear, then advances chartOrder and applies the default 3D
 * fills and data-label visibility.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.AxisLine;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartMath;
import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.CatSerRangeRec;
import com.tf.cvchart.doc.rec.SheetRec;
import com.tf.cvchart.doc.rec.charttype.BarChartRec;

import org.xml.sax.Attributes;

/**
 * Completes a 3D bar chart when its element ends.
 */
class TagBar3DChartAction extends TagAction {
	
	private final DrawingMLChartImporter drawingMLChartImporter;
	
	TagBar3DChartAction(DrawingMLChartImporter drawingMLChartImporter){
		this.drawingMLChartImporter = drawingMLChartImporter;
	}
	
	@Override
    public void end(String name) {
    	
    	// The group is found by the current chartOrder, which is incremented further down, so this
    	// lookup must come first.
    	ChartGroup2 chartGroup2 = drawingMLChartImporter.chartDoc.findGroup(drawingMLChartImporter.axisInformation.chartOrder);
		SheetRec extraRec = chartGroup2.records.sheetRec;
		// A SheetRec is created when missing, so that the copy loop always has values to read.
		if( extraRec == null ){
			extraRec = new SheetRec();
			chartGroup2.records.sheetRec = extraRec;
		}
		// With no series the loop does not run, so getSeries(seriesCount-1) is never called with
		// -1.
		int seriesCount = drawingMLChartImporter.chartDoc.getSeriesCount();
		for(int i=0; i<seriesCount; i++) {
			if(drawingMLChartImporter.chartDoc.getSeries(i).gridlines.style == drawingMLChartImporter.chartDoc.getSeries(seriesCount-1).gridlines.style) {
				drawingMLChartImporter.chartDoc.getSeries(i).chartGroup.sheetRec.sheetFlag = extraRec.sheetFlag;
				drawingMLChartImporter.chartDoc.getSeries(i).chartGroup.sheetRec.sheetType = extraRec.sheetType;
			}
		}
		// The casts rely on the chart type being the BarChartRec set in start. The floor and walls
		// are built only when the bit tested at position 2 of the 3D flags is clear and the bars
		// are neither stacked nor percent stacked.
		if(!ChartMath.hasBitAt(
			(short) chartGroup2.chart3D.flags,(short)2, 1) 
			&& !((BarChartRec)chartGroup2.chartType).isPercentStacked() 
			&& !((BarChartRec)chartGroup2.chartType).isStacked()) {
			// for 3D chart, if floor and wall are not loaded, floor and wall are produced.
			if(drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte) 2) == null) {
				ChartGroup chartAxis = new ChartGroup(drawingMLChartImporter.chartDoc, (short) 2, new CatSerRangeRec(), null);
				drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).setAxisSlot((byte) 2, chartAxis);
				chartAxis.defaultFormat.tickMarkPosition = 1;
				chartAxis.defaultFormat.tickLabelPosition = 3;
				chartAxis.defaultFormat.majorTickMark = 2;
				chartAxis.defaultFormat.minorTickMark = 0;
				chartAxis.errorBars = new AxisLine((short) 3);
				chartAxis.dataLabels = new AreaFormatRec();
				
				drawingMLChartImporter.applyDefaultStyleToFloorAndWalls(chartAxis);
			}
		}
    	// Moves chartOrder on to the next chart group before the shared default styling runs.
    	drawingMLChartImporter.axisInformation.chartOrder++;
		drawingMLChartImporter.applyDefaultStyleToDataPoints_Fills3D();
		drawingMLChartImporter.adjustVisibleEntireDataLabel();
    }

	@Override
	public void start(String name, Attributes atts) {
		TagGroupingAction.openGroup(drawingMLChartImporter, 0, new BarChartRec(), true);
	}

}
