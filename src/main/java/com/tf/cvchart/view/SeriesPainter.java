package com.tf.cvchart.view;

import com.tf.common.util.AutoRecoverySettings;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.rec.Chart3DRec;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.abs.LayoutBox;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.cvchart.view.ctrl.TickLabelsView;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.chart3d.Octant;
import com.tf.cvchart.view.ctrl.data.DrawOptions;
import com.tf.cvchart.view.ctrl.text.TextModel;
import com.tf.cvchart.view.ctrl.util.ChartGeometryUtil;

import com.tf.awt.Rectangle;
import java.util.ArrayList;

/**
 * Painter for the tick labels and tick marks of an axis.
 */
public final class SeriesPainter extends ChartPainter {


	/**
	 * Constructor
	 * @param controller
	 */
	public SeriesPainter(ViewNode controller) {
		super(controller);
	}
	
	/**
	 * paintContent is overridden to paint the tick labels and tick marks.
	 */
	@Override
	public final void paintContent(ChartRenderer<?> g) {
		// Only valid when the controller is a TickLabelsView whose parent is an AxisView; any
		// other controller throws ClassCastException here.
		TickLabelsView cc = (TickLabelsView) controller;
		// Render Labels
		if(((AxisView) cc.parent).isSlotEnabled(1)){
			ArrayList<String> labels = cc.labels;
			TextModel props = cc.getTextProps();
			Rectangle[] bounds = cc.labelBounds;
			LayoutBox m = cc.textMeasurer;
			short tempRotation = cc.rotation;
			int tickLblPos = ((ChartGroup) cc.data).defaultFormat.tickLabelPosition;
			byte axisPlacement = ((AxisView) cc.parent).axisPlacement;
			boolean isLeftTickLabelPlacement = false;
			// Each clause pairs axis placement, label position and reversal; any one match aligns
			// the labels to the left.
			if((cc.isHorizontal() == false && axisPlacement == 3 
						&& tickLblPos == 3)
					|| (cc.reversed && axisPlacement == 3 
							&& tickLblPos == 2) 
					|| (cc.reversed && axisPlacement == 1 
							&& tickLblPos == 1) 
					|| (cc.reversed == false 
							&& axisPlacement == 3 
							&& tickLblPos == 1) 
					|| (cc.reversed == false && axisPlacement == 1  
							&& tickLblPos == 2) 
					) {
				isLeftTickLabelPlacement = true;
			}

			int length = labels.size();
			// Only the direction assignment is guarded; props is dereferenced unguarded further
			// down, so a null props still fails there.
			if (props != null) {
				props.direction = cc.getLabelDirection();
			}

			// On a horizontal axis of type 0 with 3D rotation above zero, no labels are drawn at
			// all.
			if(cc.isHorizontal() && cc.getLayout().rotation > 0 && 
					((AxisView) cc.parent).getAxisType() == 0){
				;// no labels are painted in this case
			}else{
				boolean recoverTextDirection = AutoRecoverySettings.isEnabled();
				if(recoverTextDirection){
					props.fillColor = ((AxisView) cc.parent).getLabelStart();
				}
				
				// The auto-rotate check sits in the loop condition, so when it is false no label
				// is drawn, even with a non-empty list.
				for (int i = 0; cc.isAutoRotate() && i < length; i++) {
					props.text = labels.get(i);
					int halign = 0;
					if(isLeftTickLabelPlacement){
						halign = 3;
					} else if (axisPlacement != 0 && axisPlacement != 2) {
						halign = 1;
					} else {
						halign = 2;
					}
					// A 45-degree rotation aligns vertically to 1 or 3 by placement; every other
					// rotation uses 2.
					props.verticalAlign = (tempRotation == 45) ?
							(byte) (isLeftTickLabelPlacement? 1 : 3) :  (byte) 2; 
					props.horizontalAlign = (byte) halign;
					// bounds must hold at least as many entries as labels, or this throws
					// ArrayIndexOutOfBoundsException.
					m.layout(props, bounds[i], cc.inverted, cc.rotation);			
					g.drawImage(m, bounds[i]);
				}
			}
		}
		// Renders tick marks
		if (((AxisView) cc.parent).isSlotEnabled(2)) {
			LineFormatRec basicLine = ((ChartGroup) cc.data).baseFormat.lineFormat;
			// Major and minor marks are skipped for the stacked start, and also when the tick mark
			// type is 0.
			if (cc.getMajorTickMark() != 0 && !cc.isStackedStart()) {			
				if (cc.isHorizontal()) {
					drawErrorBarsAlongAxis(g, cc, cc.getMajorTickMark(), cc.primaryPoints, basicLine, cc.getLayout(), false);
				} else {
					drawErrorBars(g, cc, cc.getMajorTickMark(), cc.primaryPoints, basicLine, false);			
				}
			}
			
			if (cc.getMinorTickMark() != 0 && !cc.isStackedStart()) {			
				if (cc.isHorizontal()) {
					drawErrorBarsAlongAxis(g, cc, cc.getMinorTickMark(), cc.secondaryPoints, basicLine, cc.getLayout(), true);
				} else {
					drawErrorBars(g, cc, cc.getMinorTickMark(), cc.secondaryPoints, basicLine, true);			
				}
			}
		}
	}
	
	/**
	 * Draws the tick marks of a 2D axis.
	 * @param g Graphics object for drawing.
	 * @param tc tick labels view of the axis
	 * @param mode tick mark type
	 * @param points positions of the tick marks.
	 * @param lineFormat line format to paint the tick marks.
	 * @param byGroup true for minor tick marks, which are drawn shorter.
	 */
	private void drawErrorBars(ChartRenderer<?> g, TickLabelsView tc, byte mode, ArrayList<com.tf.awt.geom.Point2D> points,
			LineFormatRec lineFormat, boolean byGroup) {
		
		int height = tc.getBoundsHeight();
		// A height of 0 falls back to 20, so the marks never collapse to zero length.
		height = (height==0)?20:height;
		
		double halfBarWidth = height / 2.0;
	
		if(byGroup){
			// Minor marks are three quarters of the major size, e.g. a height of 20 gives 10, then
			// 7.5.
			halfBarWidth = (3.0*halfBarWidth)/4;
		}
		
		double beg = 0;
		byte axisPosition = ((AxisView) tc.parent).axisPlacement;
		
		// In these mode and placement pairs the mark starts half a tick before the axis line, so
		// it crosses or sits outside the line.
		if((mode == 3)   || 
				 ((mode == 1) && (axisPosition == 2))  ||
				 ((mode == 2) && (axisPosition == 0)) || 
				 ((mode == 1) && (axisPosition == 1)) || 
				 ((mode == 2) && (axisPosition == 3))  || 
				 ((mode == 1) && (axisPosition == 4))  ){
			beg = -halfBarWidth / 2;
		}
		
		double tickLength = 0;
		// Mode 3 uses the full half-width; other modes use half of it, e.g. 10 against 5 for a
		// height of 20.
		if(mode == 3){
			tickLength = halfBarWidth;
		}else{
			tickLength = halfBarWidth / 2;
		}
		
		double end = beg + tickLength;
		
		/// draw line
		AxisView axisView = (AxisView) tc.parent;
		int axisPlacement = axisView.axisPlacement;
		switch (axisPlacement) {
		case 0:
		case 2: {
			// When chk is true, each mark is repeated count - 1 more times, evenly spread around
			// 360 degrees.
			int count = ((AxisGroupView) axisView.parent.parent).measureStack(false);
			int groupType = axisView.height;
			boolean chk = axisView.isReadOnly();
			
			for (int i = 0; i < points.size(); i++) {
				com.tf.awt.geom.Point2D p = points.get(i);
				g.drawLine(beg, p.getY(), end, p.getY(), lineFormat,
						new DrawOptions());
				
				// repeats the tick mark for every rotated copy of the axis
				for (int j = 1; chk && (j < count); j++) {
					double degree = (360.0 / count) * j;
					com.tf.awt.geom.Point2D dPointStart = ChartGeometryUtil.rotatePoint(degree,
							new com.tf.awt.geom.Point2D.Double(beg, p.getY()), groupType);
					
					com.tf.awt.geom.Point2D dPointEnd = ChartGeometryUtil.rotatePoint(degree,
							new com.tf.awt.geom.Point2D.Double(end, p.getY()), groupType);
					
					g.drawLine(dPointStart,dPointEnd, lineFormat,
							new DrawOptions());
				}
			}
			break;
		}

		// For placements 1 and 3, the marks run vertically at each point's first coordinate.
		case 1:
		case 3: {
			for (int i = 0; i < points.size(); i++) {
				com.tf.awt.geom.Point2D p = points.get(i);
				g.drawLine(p.getX(), beg, p.getX(), end, lineFormat, new DrawOptions());
			}
			break;
		}

		}
			
	}

	/**
	 * Draws the tick marks of an axis in 3D.
	 * @param g Graphics object for drawing.
	 * @param tc tick labels view of the axis
	 * @param mode tick mark type
	 * @param points positions of the tick marks.
	 * @param lineFormat line format to paint the tick marks.
	 * @param layout 3D settings of the chart
	 * @param byGroup true for minor tick marks, which are drawn shorter.
	 */
	private void drawErrorBarsAlongAxis(ChartRenderer<?> g, TickLabelsView tc, byte mode, ArrayList<com.tf.awt.geom.Point2D> points,
			LineFormatRec lineFormat, Chart3DRec layout, boolean byGroup) {

		AxisView axisView = (AxisView) tc.parent;
		AxisGroupView acGroupCtrl = (AxisGroupView) axisView.parent.parent;
		
		ViewNode legendCtrl = acGroupCtrl.getLegendControl();
		// The mark size is 1/50 of the smaller side of the legend view, e.g. 500 gives 10.
		double barWidth = Math.min(legendCtrl.height, legendCtrl.width);
		barWidth = barWidth/50.0;
		
		if(byGroup){
			barWidth = (3.0*barWidth)/4;
		}
		
		byte axisPosition = axisView.axisPlacement;
		
		int oct = Octant.getOctant((int) layout.rotation, !layout.isRightAngleAxes()); 
		
		boolean plus = false;
		// Octants 11, 13, 15 and 17 flip which of modes 1 and 2 starts before the axis on
		// placements 0 and 2.
		if (oct == 11 || oct == 13 || oct == 15 || oct == 17) {		
			plus = true;
		}
		
		double beg = 0;
		if( (mode == 3) ||
				( ((axisPosition == 2) || (axisPosition == 0)) &&
				  ( ((mode == 2) && !plus) || ((mode == 1) && plus) ) ) ||
				 ((mode == 1) && (axisPosition == 1)) ||
				 ((mode == 1) && (axisPosition == 3)) ||
				 ((mode == 1) && (axisPosition == 4)) ){
			beg = -barWidth / 2;
		}
		
		double tickLength = 0;
		if(mode == 3){
			tickLength = barWidth;
		}else{
			tickLength = barWidth / 2;
		}
	
	/// draw line
	boolean horizontalBar = false; 
	
	// Needs at least one point; an empty list throws IndexOutOfBoundsException.
	com.tf.awt.geom.Point2D p1 = points.get(0);
	com.tf.awt.geom.Point2D p2 = points.get(points.size()-1);
	
	// the points run vertically, so the tick marks are horizontal
	if (Math.abs(p1.getX() - p2.getX()) < Math.abs(p1.getY () - p2.getY ())) {
		horizontalBar = true;
	}
	
	if (horizontalBar) {
		for (int i = 0; i < points.size (); i ++) {
			com.tf.awt.geom.Point2D p = points.get(i);
			g.drawLine(p.getX () + beg, p.getY (), p.getX () + beg + tickLength, p.getY (), lineFormat, new DrawOptions());
		}	
	} else {
		for (int i = 0; i < points.size (); i ++) {
			com.tf.awt.geom.Point2D p = points.get(i);
			g.drawLine(p.getX (), p.getY () + beg, p.getX (), p.getY () + beg + tickLength, lineFormat, new DrawOptions());
		}
	}
}
}
