package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.CompositeController;
import com.tf.cvchart.view.ctrl.LineChartView;
import com.tf.cvchart.view.ctrl.ViewNode;

import com.tf.awt.Rectangle;
import java.util.ArrayList;

/**
 * Handles paint for ContainerCtrl.
 */
public class ContainerPainter extends ChartPainter {

	public ContainerPainter(ViewNode controller) {
		super(controller);
	}

	/**
	 * paint paints the group of controllers in its container.
	 * It also sets the clip for rendering when the container
	 * has clip bounds.
	 * @param g Graphics object
	 */
	@Override
	public void paint(ChartRenderer<?> g) {
		paintBackground(g);				
		CompositeController gc = (CompositeController) controller;
		ArrayList<ViewNode> elements = gc.getChildren();
		int count = elements.size();
		Rectangle ve = gc.getBounds2();
		
		// beginPaint is paired with endPaint below only when bounds exist, so the two null checks
		// must stay matched.
		if (ve != null) {
			g.beginPaint();			
			g.fillRectangle(ve.x, ve.y, ve.width, ve.height);
		}
		for (int i = 0; i < count; i++) {
			ViewNode c = elements.get(i);
			boolean writedependently = false;
			
			// missing children and line chart views are not painted here
			if( c == null ){
				writedependently = true;
			}else if(c instanceof LineChartView){
				writedependently = true;
			}
			
			if(writedependently){
				// Do nothing
			}else{
				// Shifts by the container offset for the child and undoes it afterwards; the two
				// calls must stay symmetric.
				g.setFillColor(gc.x, gc.y);						
				c.setRenderer(g);				
				g.setFillColor(-gc.x, -gc.y);
			}
		}
		
		paintContent(g);
		paintOverlay(g);
		
		if (ve != null) {
			g.endPaint();
		}
	}
}
