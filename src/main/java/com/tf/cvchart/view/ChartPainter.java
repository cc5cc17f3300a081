package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.ViewNode;

/**
 * Base painter of a view node. Subclasses override the paint*() steps.
 */
public class ChartPainter {
	
	/**
	 * Controller whose view this painter draws.
	 */
	ViewNode controller;
	
	/**
	 * Constructor
	 * @param controller this view's owner. 
	 */
	public ChartPainter(ViewNode controller)  {
		// The controller is stored as given; every paint step reads its view state from it.
		this.controller = controller;
	}
	
	/**
	 * Paints the background, the content and the overlay in that order.
	 * Subclasses should override paint*() methods.
	 * @param g Graphics object used for drawing.
	 */
	public void paint(ChartRenderer<?> g) {
		// Order matters: content is drawn over the background and the overlay over both, so later
		// steps cover earlier ones.
		paintBackground(g);
		paintContent(g);
		paintOverlay(g);
	}

	/**
	 * Paints the background of a view object.
	 * @param g Graphics object used for drawing.
	 */
	public void paintBackground(ChartRenderer<?> g) {
	}
	
	/**
	 * Paints the content of a view object. This method depends on controller.
	 * @param g Graphics object used for drawing.
	 */
	public void paintContent(ChartRenderer<?> g)
	{
	}
	
	/**
	 * Paints the overlay of a view object.
	 * @param g Graphics object used for drawing.
	 */
	public void paintOverlay(ChartRenderer<?> g)
	{
	}
}
