package com.tf.cvchart.view;

import com.tf.common.util.AutoRecoverySettings;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.util.CodeTable;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.WrappedTextView;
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
			 // A label linked to a data point (link type 4) uses its own fill colour index, or the
			 // point's automatic colour when its fill is automatic.
			 if (pa.position != null && pa.position.linkType == 4) {
				AreaFormatRec fillFormat = pa.trendInfo == null ? null : pa.trendInfo.areaFormat;
				if (fillFormat != null) {
					if (!fillFormat.auto) {
						fillColorIndex = fillFormat.foreColorIndex;
					}
					else {
						fillColorIndex = CodeTable.lookupCode((byte) 0, seriesnumber, labelnumber, true);
					}
				}
			 } else if(controller.parent.data instanceof ChartGroup2) {
			 	// other labels of a chart group take their series' fill colour index
			 	PlotArea series = controller.getView().getDocument().getSeries(seriesnumber);
				if(series.chartGroup != null && series.chartGroup.fillFormat != null) {
					fillColorIndex = series.chartGroup.fillFormat.foreColorIndex;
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
