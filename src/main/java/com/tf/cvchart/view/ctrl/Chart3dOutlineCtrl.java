/*
 * Builds the screen outline of a 3D chart's wall or floor node from the projector's corner points.
 * computeAbsoluteOrigin reads the parent AxisView's axis type (0 for wall, 1 for floor) and its
 * orientation, picks four projector corners and joins them into a closed path. The floor also gets
 * a base face combined with that path into cachedOutline. When the AxisGroupView reports data
 * labels, only the floor gets an outline, taken from a single face.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.view.TrendLinePainter;
import com.tf.cvchart.view.ctrl.chart3d.Projector3D;

/**
 * The chart tree node used to hold the outlines of the wall and floor shapes
 */
public final class Chart3dOutlineCtrl extends ViewNode {
	
	/**
	 * Stays null until computeAbsoluteOrigin assigns it; a wall node in flatMode keeps its
	 * previous value.
	 */
	public com.tf.awt.Shape outline;
	public com.tf.awt.Shape baseOutline;
	private com.tf.awt.Shape cachedOutline;
	public boolean flatMode = false;
	
	public Chart3dOutlineCtrl(ChartDocument doc, ViewNode parent) {
		super(doc, parent);
		renderer = new TrendLinePainter(this);
	}
	
	public final void computeAbsoluteOrigin() {
		// Recomputed on each call, and the casts require the node to sit three levels below an
		// AxisGroupView.
		flatMode = ((AxisGroupView)parent.parent.parent).hasDataLabels();
		
		if (getDepth() == 0 && !flatMode) { // wall
			Projector3D chart3d = getChart3d();
			int index1, index2, index3, index4;
			// Orientation 0 uses corners 0-1-2-3; any other orientation uses 0-4-7-3.
			if (isReversed()) {
				index1 = 0; index2 = 1; index3 = 2; index4 = 3;
			} else {
				index1 = 0; index2 = 4; index3 = 7; index4 = 3;
			}
			com.tf.awt.geom.GeneralPath projeter = new com.tf.awt.geom.GeneralPath();
			projeter.moveTo(chart3d.getScreenX(index1), chart3d.getScreenY(index1));
			projeter.lineTo(chart3d.getScreenX(index2), chart3d.getScreenY(index2));
			projeter.lineTo(chart3d.getScreenX(index3), chart3d.getScreenY(index3));
			projeter.lineTo(chart3d.getScreenX(index4), chart3d.getScreenY(index4));
			projeter.closePath();
			outline = projeter;
			cachedOutline = outline;
		} else if (getDepth() == 1 && !flatMode) { // floor
			Projector3D chart3d = getChart3d();
			int index1, index2, index3, index4;
			if (isReversed()) {
				index1 = 0; index2 = 1; index3 = 2; index4 = 3;
			} else if (chart3d.isFirstFaceVisible()) {
				index1 = 0; index2 = 4; index3 = 7; index4 = 3;
			} else {
				index1 = 1; index2 = 5; index3 = 6; index4 = 2;
			}
			com.tf.awt.geom.GeneralPath projeter = new com.tf.awt.geom.GeneralPath();
			projeter.moveTo(chart3d.getScreenX(index1), chart3d.getScreenY(index1));
			projeter.lineTo(chart3d.getScreenX(index2), chart3d.getScreenY(index2));
			projeter.lineTo(chart3d.getScreenX(index3), chart3d.getScreenY(index3));
			projeter.lineTo(chart3d.getScreenX(index4), chart3d.getScreenY(index4));
			projeter.closePath();
			outline = projeter;
			
			/* making base-outline */
			chart3d = getChart3d();
			com.tf.awt.Shape baseFace = chart3d.createFace(chart3d.isUpperFace());
			baseOutline = baseFace;
			
			/* the cache-outline is an area combined from the outline and the base face */
			com.tf.awt.geom.Area bBaseOutline = new com.tf.awt.geom.Area(outline);
			com.tf.awt.geom.Area bBaseFace = new com.tf.awt.geom.Area(baseFace);
			bBaseOutline.shape = new com.tf.awt.geom.AreaOperation().calculate(bBaseOutline.shape, bBaseFace.shape);
			// The shape was replaced directly, so any bounds computed for the old shape are
			// dropped.
			bBaseOutline.cachedBounds = null;
			cachedOutline = bBaseOutline;
		} else if (getDepth() == 1 && flatMode){
			Projector3D chart3d = getChart3d();
			com.tf.awt.Shape baseFace = chart3d.createFace(true);
			outline = baseFace;
			cachedOutline = outline;
		}
	}
	
	private boolean isReversed() {
		return ((AxisView)parent).getOrientation() == 0;
	}
	
	public final byte getDepth() {
		// Only values 0 and 1 lead to an outline in computeAbsoluteOrigin.
		return ((AxisView)parent).getAxisType();
	}
	
	private Projector3D getChart3d() {
		return ((AxisGroupView)parent.parent.parent).coordinates.projector;
	}
}
