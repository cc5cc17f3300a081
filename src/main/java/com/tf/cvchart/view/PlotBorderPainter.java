package com.tf.cvchart.view;

import com.tf.common.util.AutoRecoverySettings;
import com.tf.cvchart.doc.ChartData;
import com.tf.cvchart.doc.Frame;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.PlotFrameView;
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
		// Any exception while painting is swallowed, so a failed plot frame leaves the rest of the
		// chart drawn.
		try
		{
			PlotFrameView dPoint = (PlotFrameView) controller;
			// With depth set, only the background is painted; children, content and overlay are
			// skipped.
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
		PlotFrameView dPoint = (PlotFrameView) controller;
		
		Frame title = ((ChartData)dPoint.data).plotArea.frame;
		boolean readonly = dPoint.sheetDoc.getViewMode() == 2;
		Rectangle ve;
		// The option values depend on whether the plot area has a frame.
		FrameOptions options = (title == null) ? 
				new FrameOptions((short) 0, 57, 57) : new FrameOptions((short) 0, 0, 39);
		ve = dPoint.getBounds();
		
		// Shrinking the width by 2 but moving x by 1 keeps the rectangle centred horizontally; y
		// is not shifted.
		if(AutoRecoverySettings.adjustsBorder()){
			ve.x += 1;
			ve.width -= 2;
			ve.height -= 2;
		}
		g.drawItem(ve, title, true, readonly, options);		
	}
}
