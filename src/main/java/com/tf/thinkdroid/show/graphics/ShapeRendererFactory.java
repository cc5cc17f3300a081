/*
 * Picks a renderer for each slide shape by its runtime type and attaches the text renderer where
 * one is needed. createView is the generic factory entry and always asks for the plain variant,
 * while createRenderer also lets callers request the placeholder outline and the alternate paint.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartModel;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.calcchart.view.ChartShapeRenderer;
import com.tf.thinkdroid.drawing.view.GroupShapeRenderer;
import com.tf.thinkdroid.drawing.view.ShapeRenderer2;
import com.tf.thinkdroid.drawing.view.ShapeViewFactory;

/**
 * {@link ShapeViewFactory} creating the renderers for slide shapes. 
 *
 */
public final class ShapeRendererFactory extends ShapeViewFactory {
    
    /**
     * {@link Context} passed to the created renderers.
     */
    protected final Context context;
    
    public ShapeRendererFactory(Context context){
        this.context = context;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final ShapeRenderer2<?> createView(IShape shape) {
        // Both flags are off here, so there is no dashed outline around empty placeholders and the
        // non-alternate paint is used.
        return createRenderer(shape, false, false);
    }
    
    /**
     * A null shape yields null. The checks run in order, so a group is never handled as a table or
     * a chart. A host control that is not a chart falls through to VideoShapeRenderer, which takes
     * drawCellBorder as its outline flag and cellEdit as its alternate-paint flag. Only group and
     * fallback renderers get a ShowShapeTextRenderer.
     */
    public final ShapeRenderer2<?> createRenderer(IShape shape, boolean drawCellBorder, boolean cellEdit){
        if (shape == null) {
            return null;
        }
        ShapeRenderer2<?> renderer = null;
        if (shape instanceof GroupShape){
            renderer = new GroupShapeRenderer<>((GroupShape) shape, this);
            renderer.setShapeTextRenderer(new ShowShapeTextRenderer(context));
        } else if (shape instanceof ShowTableShape){
            renderer = new TableShapeRenderer(context, (ShowTableShape) shape);
	    } else if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).isChartControl()) {
	        renderer = new ChartShapeRenderer(shape, (ChartModel) ((CVHostControlShape) shape).getControlModel());
        } else {
            renderer = new VideoShapeRenderer(context, shape, drawCellBorder, cellEdit);
            renderer.setShapeTextRenderer(new ShowShapeTextRenderer(context));
        }
        return renderer;
    }
}
