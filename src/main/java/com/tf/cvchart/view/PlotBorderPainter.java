/*
 * Paints a plot area. When its controller reports no depth, it runs the full container paint;
 * otherwise it draws only the border frame. The frame is built from the chart model's title axis
 * document, the sheet type and the controller bounds.
 */
package com.tf.cvchart.view;

import com.tf.common.util.AutoRecoverySettings;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.AxisDocument;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.ChartController;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.FrameOptions;

import com.tf.awt.Rectangle;

/**
 * Draws plot area.
 */
public final class PlotBorderPainter extends ContainerPainter {
	
	/**
	 * Constructor
	 * @param controller Controller whose view is painted.
	 */
	public PlotBorderPainter(ViewNode controller) {
		super(controller);
	}

	@Override
	public final void paint(ChartRenderer<?> g) {
		try
		{
			ChartController dPoint = (ChartController) controller;
			// With depth, only the frame is drawn, and children, content and overlay are skipped.
			if(!dPoint.getDepth ()) {
				super.paint (g);
			}
			else {
				paintBackground(g);
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Paints the border of the plot area.
	 * @param g
	 */
	@Override
	public final void paintBackground(ChartRenderer<?> g) {
		ChartController dPoint = (ChartController) controller;
		
		AxisDocument title = ((ChartModel)dPoint.data).titleStyle.axisDoc;
		boolean readonly = dPoint.sheetDoc instanceof CVSheet && ((CVSheet) dPoint.sheetDoc).getSheetType() == 2;
		Rectangle ve;
		FrameOptions options = (title == null) ? 
				new FrameOptions((short) 0, 57, 57) : new FrameOptions((short) 0, 0, 39);
		ve = dPoint.getBounds();
		
		// When this setting is on, the bounds are pulled inward, so (10,10,100,50) becomes
		// (11,10,98,48); y stays unchanged.
		if(AutoRecoverySettings.adjustsBorder()){
			ve.x += 1;
			ve.width -= 2;
			ve.height -= 2;
		}
		g.drawItem(ve, title, true, readonly, options);		
	}
}
