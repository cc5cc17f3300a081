/*
 * Creates a renderer for each shape: group shapes get a GroupShapeRenderer that is given this
 * factory, other shapes get a PdfCanvasShapeRenderer, and a null shape yields null.
 */
package com.lordedor.android.pdf;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.ShapeViewFactory;
import com.tf.thinkdroid.drawing.view.GroupShapeRenderer;
import com.tf.thinkdroid.drawing.view.ShapeRenderer2;

public class PdfCanvasShapeRendererFactory extends ShapeViewFactory {
    private static PdfCanvasShapeRendererFactory instance;

    @Override
    public final ShapeRenderer2<?> createView(IShape shape) {
        return shape != null ? shape instanceof GroupShape ? new GroupShapeRenderer<>((GroupShape) shape, this) : new PdfCanvasShapeRenderer(shape) : null;
    }

    public static ShapeRenderer2<?> create(IShape shape) {
        // The shared factory is created on the first call to create and reused after that.
        if (instance == null) {
            instance = new PdfCanvasShapeRendererFactory();
        }
        return instance.createView(shape);
    }
}
