package com.tf.cvchart.view;

import com.tf.common.util.AutoRecoverySettings;
import com.tf.cvchart.doc.ChartData;
import com.tf.cvchart.doc.LabelContainerDoc;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.FillFormat;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.WrappedTextView;
import com.tf.cvchart.view.ctrl.PlotController;
import com.tf.cvchart.view.ctrl.TextLabelController;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.text.TextModel;

/**
 * Painter for text label objects.
 */
public final class TextLabelPainter extends ChartElementView {

	/**
	 * Constructor
	 * @param controller
	 */
	public TextLabelPainter(ViewNode controller) {
		super(controller);
	}
	
	/**
	 * Paints the text label, setting its fill colour index first.
	 */
	 @Override
	 public final void paintContent(ChartRenderer<?> g) {
		 // The fill colour is set only when auto recovery is enabled; otherwise props keep their
		 // current fill.
		 WrappedTextView lc = (WrappedTextView)controller;
		 if (AutoRecoverySettings.isEnabled()) {
			 TextModel props =  ((TextLabelController) lc).text;
			 SeriesFormat pa = (SeriesFormat)lc.data;
			 int seriesnumber=lc.seriesIndex, labelnumber=lc.pointIndex;
			 short fillColorIndex = 0;
			 // Position 4 uses the label's own colour index, or the series colour for this label
			 // when useColor is off.
			 if (pa.position != null && pa.position.value == 4) {				 
				FillFormat fillFormat = pa.fillFormat;				 
				if (fillFormat != null) {
					if (fillFormat.useColor) {
						fillColorIndex = fillFormat.colorIndex;
					}
					else {
						byte[] metaindex = ((PlotController) controller.parent.parent)
								.getSeries(seriesnumber).format.visualFormat.colorIndexes;
						fillColorIndex = controller.getColorTable().getColorIndex(metaindex, labelnumber);
					}
				}
			 } else if(controller.parent.data instanceof LabelContainerDoc) {
			 	ChartData dChartData = ((LabelContainerDoc) controller.parent.data).chartData;
				if(dChartData.getSeriesFormat(seriesnumber).visualFormat != null) {
					fillColorIndex = dChartData.getSeriesFormat(seriesnumber).visualFormat.colorIndex;
				}
			 }
			 // Stays 0 when no rule applies.
			 props.fillColor = fillColorIndex;
		}
		super.paintContent(g);
		// The marker is painted after the text so it lies on top.
		if (lc.axisLabel != null) {
			lc.axisLabel.setRenderer(g);
		}
	 }
}
