/*
 * Adapts a chart model to the shape-renderer interface. Every draw overload ends up in the
 * four-argument one. That method returns early when there is no model or the cancel info reports
 * cancellation, builds the ChartView once on first use, and paints it into the shape rectangle
 * rounded to whole pixels. The view is cached in a field, so later draws reuse it. targetRect and
 * scale are never read.
 */
package com.tf.thinkdroid.calcchart.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelInfo;
import com.tf.cvcalc.doc.ChartControlModel;
import com.tf.cvchart.doc.ChartModel;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.calcchart.view.chart.ChartView;
import com.tf.thinkdroid.drawing.view.ShapeRenderer2;
import com.tf.thinkdroid.drawing.view.ShapeTextRenderer;

/**
 * Draws a chart shape (a chart on a sheet, CalcShapeViewFactory, or in a slide, ShapeRendererFactory):
 * the chart model of the shape is laid out and painted by a ChartView into the rectangle the shape
 * takes on the canvas. A chart in a slide has no sheet of its own; its text comes from the model.
 */
public final class ChartShapeRenderer implements ShapeRenderer2<IShape> {

    private final IShape shape;

    private final ChartModel model;

    /**
     * The view is created on the first draw that gets past the checks and is then kept for the
     * renderer's lifetime.
     */
    private ChartView view;

    /**
     * This is checked at the start of each draw. Cancelling skips whole draws; it does not stop a
     * draw already in progress.
     */
    private CancelInfo cancelInfo;

    public ChartShapeRenderer(IShape shape, ChartModel model) {
        this.shape = shape;
        this.model = model;
    }

    @Override
    public void draw(Canvas canvas, Rect targetRect, RectF shapeRect, float scale) {
        // Nothing at all is painted, not even a background, when the model is null or the work was
        // cancelled before this draw began.
        if (model == null || (cancelInfo != null && cancelInfo.isCanceled())) {
            return;
        }
        if (view == null) {
            // The chart's own sheet (the sheet it stands on, or the sheet of a slide chart's embedded
            // workbook), which the view reads its fonts, palette and zoom from.
            ShapeContainer container = shape.getContainer();
            // The model must be a ChartControlModel for this cast to succeed, since its sheet
            // field supplies the sheet.
            view = new ChartView(model, container, ((ChartControlModel) model).sheet);
            // update() runs only here, when the view is built; later draws reuse that state.
            view.update();
        }
        // The chart fills the shape's rectangle on the canvas; scale only matters for shapes whose
        // content is drawn in their own coordinates, which a chart view is not.
        Rect r = new Rect();
        // RectF.round applies Math.round to each edge, so (10.4, 20.6, 110.5, 60.2) becomes (10,
        // 21, 111, 60).
        shapeRect.round(r);
        view.drawInRect(canvas, r);
    }

    @Override
    public void draw(Canvas canvas, Rect targetRect, RectF shapeRect) {
        draw(canvas, targetRect, shapeRect, 1.0f);
    }

    @Override
    public void draw(Canvas canvas, Rect targetRect) {
        // When only a target is given, the chart fills that target.
        draw(canvas, targetRect, new RectF(targetRect), 1.0f);
    }

    @Override
    public void setCancelInfo(CancelInfo cancelInfo) {
        this.cancelInfo = cancelInfo;
    }

    @Override
    public void setShapeTextRenderer(ShapeTextRenderer textRenderer) {
        // A chart draws its own titles and labels.
    }
}
