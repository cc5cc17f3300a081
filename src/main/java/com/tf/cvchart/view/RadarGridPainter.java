/*
 * Paints an axis grid line when the parent axis enables slot 0. For charts whose first group is a
 * bar, it also draws spokes from the line's first point to its second point, rotated evenly around
 * a full circle.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.cvchart.view.ctrl.GridLineView;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.DrawOptions;
import com.tf.cvchart.view.ctrl.util.ChartGeometryUtil;

/**
 * Painter for axis grid lines.
 */
public final class RadarGridPainter extends ChartPainter {

	/**
	 * Constructor.
	 * @param controller
	 */
	public RadarGridPainter(ViewNode controller) {
		super(controller);
	}	
	
	@Override
	public final void paintContent(ChartRenderer<?> g) {
		GridLineView ac = (GridLineView) controller;
		// Renders plain gridlines
		AxisView pView = (AxisView) ac.parent;
		if (pView.isSlotEnabled(0)) {
			LineFormatRec gl = ac.getLineFormat();
					g.drawFilledShape(ac.shape,
							gl, new DrawOptions());				
			
			ChartPlot group = (ChartPlot) ((AxisGroupView) ac.parent.parent.parent).data;
			if (group.firstGroupIsBar()) {
				LineFormatRec style = ac.getLineFormat();
				DrawOptions options = new DrawOptions();
				
				// Render wedge Lines
				GridLineView acc = (GridLineView) controller;
				AxisGroupView acGroupCtrl = (AxisGroupView)acc.parent.parent.parent;
				// The stack count sets how many spokes are drawn: a count of 4 adds rotations of
				// 90, 180 and 270 degrees to the plain line, and a count of 1 or less adds none.
				int count = acGroupCtrl.measureStack(false);
				com.tf.awt.geom.Line2D shape = acc.shape;
				
				// The parent axis height is passed to rotatePoint together with each angle.
				int groupType = acc.parent.height;
				
				for (int i = 1; i < count; i++) {
					double degree = (360.0 / count) * i;
					com.tf.awt.geom.Point2D dPoint1 = ChartGeometryUtil.rotatePoint(degree, shape.getP2(), groupType);
					g.drawLine(shape.getP1(), dPoint1, style, options);
				}
			}
		}							
	}
	
}
