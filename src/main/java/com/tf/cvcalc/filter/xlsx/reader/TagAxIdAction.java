/*
 * Handles an axId element using the axis state shared in drawingMLChartImporter.axisInformation.
 * Outside catAx, dateAx, valAx and serAx, meaning inside a chart-type element, it registers the
 * id. If the id already belongs to another chart group, it merges plot 1's first group into plot
 * 0. Inside an axis element, it looks up the group and format indices recorded for the id. It then
 * builds the matching ChartGroup in axis slot 0 (category or date), slot 1 (value) or slot 2
 * (series), fills in 3D defaults, and stores it as the current axis.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.AxisLine;
import com.tf.cvchart.doc.CellValue;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.ChartAxisData;
import com.tf.cvchart.doc.rec.DataLabelRec;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.doc.rec.CatSerRangeRec;
import com.tf.cvchart.doc.rec.TickRec;
import com.tf.drawing.DefaultShape;

import org.xml.sax.Attributes;

class TagAxIdAction extends TagAction {
	
	private final DrawingMLChartImporter drawingMLChartImporter;
	
	TagAxIdAction(DrawingMLChartImporter drawingMLChartImporter){
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		// A missing val makes parseInt throw NumberFormatException too, so a missing or
		// non-numeric id is logged and the element is ignored.
		String sId = atts.getValue("val");
		int id = -1;
		try {
			id = Integer.parseInt(sId);
		} catch (NumberFormatException e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(),e);
			return;
		}
		
		if (!drawingMLChartImporter.getParent().equals("catAx") && !drawingMLChartImporter.getParent().equals("dateAx") 
				&& !drawingMLChartImporter.getParent().equals("valAx") && !drawingMLChartImporter.getParent().equals("serAx")) {
			// An id not yet in the table is registered and nothing else is done for this element.
			if (drawingMLChartImporter.axisInformation.axIdChartGroupTable.get(id) == null) {
				// The current axis group is secondary axis group.
				drawingMLChartImporter.axisInformation.registerAxId(id);
				return;
			} else {
				// An id that is already mapped to the current chart group needs no change.
				if(drawingMLChartImporter.axisInformation.axIdChartGroupTable.get(id).intValue() == drawingMLChartImporter.axisInformation.currentChartGroupIndex) {
					return;
				} else {
					// There is no second axis. Then move current format from ChartGroup2 to ChartGroup1.
					drawingMLChartImporter.chartDoc.getPlot(0).addGroup(drawingMLChartImporter.chartDoc.getPlot(1).getGroup(0));
					// Removing plot 1 requires that a second plot exists.
					drawingMLChartImporter.chartDoc.plots.remove(1);
					
					drawingMLChartImporter.axisInformation.currentChartGroupIndex = 0;
					// The format index points to the last group in plot 0, which is the group just
					// moved. For example, with one group before the move, the size becomes 2 and
					// the index becomes 1.
					drawingMLChartImporter.axisInformation.currentChartFormatIndex = (short)(drawingMLChartImporter.chartDoc.getPlot(0).groups.size() - 1);
					return; 
				}
			}
		}
		
		// The id must already be in both tables, because the stored values are unboxed directly.
		drawingMLChartImporter.axisInformation.currentAxisId = id;
		drawingMLChartImporter.axisInformation.currentChartGroupIndex = drawingMLChartImporter.axisInformation.axIdChartGroupTable.get(id).shortValue();
		drawingMLChartImporter.axisInformation.currentChartFormatIndex = drawingMLChartImporter.axisInformation.axIdChartFormatTable.get(id).shortValue();
		
		// A negative group index stops before any plot is touched.
		if(drawingMLChartImporter.axisInformation.currentChartGroupIndex < 0) {
			TFLog.debug(TFLog.Category.CALC, "axId : id mismatch.");
			return;
		}
		ChartGroup chartAxis = null;
		if(drawingMLChartImporter.getParent().equals("catAx") || drawingMLChartImporter.getParent().equals("dateAx")){
			DataLabelRec axcExtRec;
			if (drawingMLChartImporter.getParent().equals("dateAx")) {
				axcExtRec = new DataLabelRec();
				// For date axes in this mode, string category values in cells[2] are parsed into
				// numbers and keep their style. For example, "45000" becomes 45000.0, while text
				// that does not parse stays as it is and is only logged.
				if (drawingMLChartImporter.isAnotherModuleSupported() && drawingMLChartImporter.haveNoXLSX()) {
					// Converts category text values to numbers for the date axis.
					CellValue[][] catData1 = drawingMLChartImporter.chartDoc.colorScheme.cells[2];
					if(catData1 != null){
						for (int i = 0; i < catData1.length; i++) {
							if(catData1[i] != null){
								for (int j = 0; j < catData1[i].length; j++) {						
									if(	catData1[i][j] != null && catData1[i][j].value instanceof String){
										try {
											catData1[i][j] = new CellValue(Double.parseDouble(catData1[i][j].getText()), catData1[i][j].style);
										} catch (NumberFormatException e) {
											TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(),e);
										}
									}
								}
							}
						}
					}
				}
			}else{
				axcExtRec = new DataLabelRec(false);
			}
			drawingMLChartImporter.setAxcExtRecDefaultUnit(axcExtRec);
			chartAxis = new ChartGroup(
				drawingMLChartImporter.chartDoc, (short) 0, new CatSerRangeRec(), axcExtRec);
			chartAxis.layout = null;
			chartAxis.chartTitle.axisBetweenCategories = false;
			chartAxis.chartTitle.crossingIndex = 1;
			
			chartAxis.defaultFormat = new TickRec( (byte)2, (byte)0, (byte)3);
			if(drawingMLChartImporter.axisInformation.currentChartType == 10){
				chartAxis.chartTitle.axisBetweenCategories = false;
				chartAxis.chartTitle.crossingIndex = 1;
			} 
			// In 3D, the existing slot-0 axis is replaced. Hidden defaults are set first, and then
			// transfer3DFormat copies over the old axis's formatting, so the old data labels win
			// when they exist.
			if(drawingMLChartImporter.axisInformation.is3d) {
				ChartGroup tempChartAxis = drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte) 0);
				drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).setAxisSlot((byte) 0, chartAxis);
				chartAxis.dataLabels = new AreaFormatRec();
				// default는 보이지 않음.
				chartAxis.dataLabels.auto = false;
				chartAxis.dataLabels.pattern = 0;
				
				transfer3DFormat(chartAxis, tempChartAxis);
			} else {
				drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).setAxisSlot((byte) 0, chartAxis);
			}
		}else if(drawingMLChartImporter.getParent().equals("valAx")){
			// The value axis has kind 1 and starts with hidden area formatting and major tick mark
			// 2.
			chartAxis = new ChartGroup(drawingMLChartImporter.chartDoc, (short) 1, new ChartAxisData(), null, 
					new TickRec(), null, new AxisLine((short) 0), null, null, null, 
					new AreaFormatRec(), null, null
					);
			chartAxis.defaultFormat.majorTickMark = (byte)2;
			chartAxis.dataLabels.auto = false;
			chartAxis.dataLabels.pattern = 0;
			
			// The first value axis for a group simply fills the empty slot 1.
			if(drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte) 1) == null) {
				drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).setAxisSlot((byte) 1, chartAxis);
			} else if(drawingMLChartImporter.axisInformation.is3d){
				ChartGroup tempChartAxis = drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte) 1);
				drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).setAxisSlot((byte) 1, chartAxis);
				transfer3DFormat(chartAxis, tempChartAxis);
			} else {
				// Second axis loading.
				ChartGroup tempChartAxis = drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte) 1);
				drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).setAxisSlot((byte) 1, chartAxis);
				tempChartAxis.kind = 0;
				drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).setAxisSlot((byte) 0, tempChartAxis);
				drawingMLChartImporter.chartDoc.chartStyle.axisCount--;
				if (drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte) 1) != null) {
					drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).setAxisSlot((byte) 0, drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte) 1));
					drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).setAxisSlot((byte) 1, null);
				}
			}
		}else if(drawingMLChartImporter.getParent().equals("serAx")){
			chartAxis = new ChartGroup(drawingMLChartImporter.chartDoc, (short) 2, new CatSerRangeRec(), null);
			// The series axis drops its dataFormat for chart type 10, and for type 6 when the
			// chart is 3D.
			if ((drawingMLChartImporter.axisInformation.currentChartType == 10) || (drawingMLChartImporter.axisInformation.currentChartType == 6 && drawingMLChartImporter.axisInformation.is3d)) {
				chartAxis.dataFormat = null;
			}
			chartAxis.defaultFormat = new TickRec( (byte)2, (byte)0, (byte)3 );
			drawingMLChartImporter.chartDoc.getPlot(drawingMLChartImporter.axisInformation.currentChartGroupIndex).setAxisSlot((byte) 2, chartAxis);
		}else{
			return;
		}
		
		// 3D axes get a fixed set of tick settings and any missing line, area and fill records.
		// The fill record's shape is placed in the chart's drawing host.
		if(drawingMLChartImporter.axisInformation.is3d){
			chartAxis.defaultFormat.tickMarkPosition = 1;
			chartAxis.defaultFormat.tickLabelPosition = 3;
			chartAxis.defaultFormat.majorTickMark = 2;
			chartAxis.defaultFormat.minorTickMark = 0;
			if (chartAxis.errorBars == null) chartAxis.errorBars = new AxisLine((short) 3);
			if (chartAxis.dataLabels == null) chartAxis.dataLabels = new AreaFormatRec();
			
			if(chartAxis.trendline == null){
				FillEffectRec fillEffect = new FillEffectRec();
				fillEffect.shape = new DefaultShape();
				fillEffect.shape.setContainer(drawingMLChartImporter.chartDoc.drawingHost);
				chartAxis.trendline = fillEffect;
			}
		} else {
			chartAxis.defaultFormat.majorTickMark = 2;
		}
		
		// The new axis becomes the current axis in the shared state.
		drawingMLChartImporter.applyDefaultStyleToAxisLine(chartAxis);
		drawingMLChartImporter.axisInformation.currentAxisDoc = chartAxis;
	}

	/**
	 * Copies dataLabels, errorBars and legend from the replaced axis only when they are set.
	 * trendline is copied even when it is null.
	 */
	private void transfer3DFormat(ChartGroup chartAxis, ChartGroup tempChartAxis) {
		if(tempChartAxis.dataLabels != null){
			chartAxis.dataLabels = tempChartAxis.dataLabels;
		}
		if(tempChartAxis.errorBars != null){
			chartAxis.errorBars = tempChartAxis.errorBars;
		}
		chartAxis.trendline = tempChartAxis.trendline;
		if(tempChartAxis.legend != null){
			chartAxis.legend = tempChartAxis.legend;
		}
	}
}
