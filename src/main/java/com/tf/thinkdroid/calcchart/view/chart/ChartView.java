/*
 * Adapts the chart view base to an Android Canvas. createRenderer supplies a shape renderer with
 * antialiasing turned on, and createLayout supplies a label layout that shares this view's
 * renderCache. copyWith builds a sibling view over a new model. drawInRect turns a Rect into
 * position and size for drawAt. drawAt refreshes the zoom scale, page size and layout when the
 * size changes, then binds the renderer to the canvas inside a translated, clipped state that it
 * restores before returning.
 */
package com.tf.thinkdroid.calcchart.view.chart;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.abs.ChartViewBase;
import com.tf.cvchart.view.abs.LayoutBox;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.ColorPalette;

import com.tf.awt.Dimension;

public class ChartView extends ChartViewBase<Canvas> {



	public ChartView(ChartModel chartModel, final ShapeContainer shapeContainer, final SpreadsheetSheet ss) {
		super(chartModel, shapeContainer, ss);
	}





    @Override
    protected final ChartRenderer<Canvas> createRenderer(final Workbook book, final ShapeContainer shapeContainer) {
        // Antialiasing is enabled on the fill, stroke, base text and text paints so that both
        // shapes and labels are smoothed on the Canvas.
        final ChartShapeRenderer r = new ChartShapeRenderer(book, shapeContainer);
        r.fillPaint.setAntiAlias(true);
        r.strokeRenderer.setAntialias(true);
        r.baseTextPaint.setAntiAlias(true);
        r.textPaint.setAntiAlias(true);
        return r;
    }





    @Override
    public final LayoutBox createLayout(final FontTable fontTable, final ColorPalette format) {
        // The layout receives this view's renderCache, so label placement is measured with the
        // same renderer that drawAt binds to the canvas.
        return new RotatedLabelLayout(fontTable, format, this.renderCache);
    }





	@Override
	protected final ChartViewBase<Canvas> copyWith(final ChartModel m) {
		// The copy reuses the controller's drawing and sheet document, so only the chart model
		// differs from this view.
		return new ChartView(m, viewController.drawing, viewController.sheetDoc);
	}





    public final void drawInRect(final Canvas canvas, final Rect rect) {
        // Edges are turned into a size by subtraction; for example, left 10 and right 110 give a
        // width of 100.
        this.drawAt(canvas, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
    }





	public final void drawAt(final Canvas canvas, final int x, final int y, int w, int h) {
		// A zero or negative width or height skips every state update, but the canvas save,
		// translate, clip and restore below still run.
		if (w >= 1 && h >= 1) {
            // The values held before this call are captured here because the fields are
            // overwritten below, and the change test compares against these copies.
            final int ow = this.originX;
            final int oh = this.originY;
    		if (w >= 1 && h >= 1) {
				// update renderCache's scaling factor
				if (!this.dirty) {
					final float zoomRatio = this.viewController.sheetDoc.getZoomRatio();
					this.renderCache.setScale(zoomRatio);
				}

				/*
				 * If the layout has no dimension yet, use the drawing size.
				 */
				if (!this.layout.hasPageSize()) {
					this.layout.pageSize = new Dimension(w, h);
				}

            	this.width = x;
            	this.height = y;
            	this.originX = w;
            	this.originY = h;
                /*
                 * Notify size have changed.
                 */
                if (w != ow || h != oh) {
                	this.viewController.setSize(w, h);
                    if (Math.abs(w - originX) < 2) {
                        Math.abs(h - originY);
                    }
                    /*
                     * If no redraw is needed, do the layout.
                     */
                    if (!super.needsRedraw()) {
                    	this.layoutManager.update();
                    }
                }
			}
		}

    	// The save count lets restoreToCount undo exactly this translate and clip.
    	final int restoreSaved = canvas.save();
        canvas.translate(x, y);
        canvas.clipRect(0, 0, w, h);
        final ChartRenderer<Canvas> r = this.renderCache;
        // The renderer is attached to the canvas and handed to the controller while the
        // translation to (x, y) and the clip to w by h are in effect.
        r.setGraphics(canvas);
        this.viewController.setRenderer(r);
        canvas.restoreToCount(restoreSaved);
    }
}
