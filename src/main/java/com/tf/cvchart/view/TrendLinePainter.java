package com.tf.cvchart.view;

import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.AxisGroupBuilder;
import com.tf.cvchart.view.ctrl.Chart3dOutlineCtrl;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.DrawOptions;

/**
 * Painter for the floor and wall shapes of a 3D chart outline.
 */
public final class TrendLinePainter extends ChartPainter {

	private static ThreadLocal<float[]> floatBuffer = new ThreadLocal<float[]>();
	
	/**
	 * Constructor
	 * @param controller
	 */
	public TrendLinePainter(ViewNode controller) {
		super(controller);
	}
	
	/**
	 * paintContent is overridden to paint the floor or the walls.
	 */
	@Override
	public final void paintContent(ChartRenderer<?> g) {
		Chart3dOutlineCtrl c3oc = (Chart3dOutlineCtrl) controller;
		
		// Only depths 0 and 1 pick a series; any other depth leaves every format null and draws
		// nothing.
		byte kind = c3oc.getDepth();
		
		//Get the Series
		ChartGroup series = null;

		// Depth 0 reads its formats from series 1; depth 1 reads them from series 0.
		if(kind == 0) {
			AxisGroupBuilder ac = (AxisGroupBuilder) c3oc.parent.parent;
			series = (ChartGroup) ac.getSeries((byte) 1).data;		
		} else if(c3oc.getDepth() == 1) {
			AxisGroupBuilder ac = (AxisGroupBuilder) c3oc.parent.parent;
			series = (ChartGroup)ac.getSeries((byte) 0).data;
		}

		// Prepare plain formats 
		AreaFormatRec dataLabel = series == null ? null : series.dataLabels;

		// A missing series or missing error bars leaves this null, and it is passed on as null.
		LineFormatRec errorBb = series == null || series.errorBars == null ? null : series.errorBars.lineFormat;
		FillEffectRec trendLine = series == null ? null : series.trendline;

		//Drawing                   
		DrawOptions options = new DrawOptions((short) 0, 15);
		
		// Both local names refer to controller state: shape is the main outline and baseShape the
		// second one.
		com.tf.awt.Shape floorShape = c3oc.outline, backshape = c3oc.baseOutline;
		
		if (c3oc.getDepth() == 0 && floorShape != null) {
			drawShape(g, (byte) 15, options, dataLabel, errorBb, trendLine, floorShape);
		}
		else if (c3oc.getDepth() == 1 && floorShape != null && backshape != null) {
			drawShapes(g, (byte) 39, options, dataLabel, errorBb, trendLine, floorShape, backshape);
		}
		else if (c3oc.getDepth() == 1 && c3oc.flatMode && floorShape != null) {
			drawShape(g, (byte) 39, options, dataLabel, errorBb, trendLine, floorShape);
		} 
	}
	
	/**
	 * Method for shape drawing. Redirects to 'drawShapes()' method.
	 * @param g
	 * @param part  part code passed to the graphics
	 * @param options Options to draw shape
	 * @param dataLabel area format
	 * @param errorBb line format
	 * @param trendLine shape format
	 * @param mainShape Shape to be drawn
	 */
	private void drawShape(ChartRenderer<?> g, byte part, DrawOptions options,
			AreaFormatRec dataLabel, LineFormatRec errorBb,
			FillEffectRec trendLine, com.tf.awt.Shape mainShape){
		this.drawShapes(g, part, options, dataLabel, errorBb, trendLine, mainShape, null);
	}
	
	/**
	 * Method for shape drawing.
	 * @param g Graphics object
	 * @param part part code passed to the graphics
	 * @param options Options to draw shape
	 * @param dataLabel area format
	 * @param errorBb 	line format
	 * @param trendLine	shape format
	 * @param primaryShape first shape to be drawn, may be null
	 * @param secondaryShape second shape to be drawn, may be null
	 */
	private static void drawShapes(ChartRenderer<?> g, byte part, DrawOptions options,
			AreaFormatRec dataLabel, LineFormatRec errorBb,
			FillEffectRec trendLine, com.tf.awt.Shape primaryShape, com.tf.awt.Shape secondaryShape){
		// Either shape may be null and is then skipped; the primary is always drawn before the
		// secondary.
		if(primaryShape != null){
			g.drawCellBox(primaryShape, errorBb, dataLabel, trendLine, options, part);
		}
		
		if(secondaryShape != null){
			g.drawCellBox(secondaryShape, errorBb, dataLabel, trendLine, options, part);
		}
	}
}
