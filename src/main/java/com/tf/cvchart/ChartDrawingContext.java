/*
 * Adapts a chart document to the drawing layer's ShapeContainer interface so that chart colors can
 * be resolved. Its only state is the DrawingMLImpl given to the constructor: getColorAt looks
 * colors up in that document's color scheme and getDrawingImpl hands it back. The shape, bounds,
 * model and solver queries return null, getContainerId returns 0, and addShape does nothing.
 */
package com.tf.cvchart;

import com.tf.drawing.DrawingModel;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;

import com.tf.awt.Color;
import com.tf.awt.Rectangle;

public final class ChartDrawingContext implements ShapeContainer {

    /**
     * document
     */
    private DrawingMLImpl doc;

    public ChartDrawingContext(DrawingMLImpl doc) {
        this.doc = doc;
    }

    @Override
    public IShape getOutermostShape() {
        return null;
    }

    @Override
    public long getContainerId() {
        return 0;
    }

    public void addShape(IShape shape) {
    }

    @Override
    public ShapeBounds getBoundsWithin(Rectangle rect) {
        return null;
    }

    @Override
    public ShapeCollection getChildContainer() {
        return null;
    }

    @Override
    public DrawingModel getModel() {
        return null;
    }

    @Override
    public IShape findShape(int type, boolean teo, boolean parent) {
        return null;
    }

    @Override
    public Color getColorAt(int ref) {
        // Reads the field once into a local so that the null check and the lookup use the same
        // reference.
        DrawingMLImpl tempDoc = doc;
        if (tempDoc == null) {
            return null;
        }

        // The ref is used directly as a color-scheme index. An index with no entry gives null, and
        // no default color is substituted.
        MSOColor color = tempDoc.getColorScheme().getColorByIndex(ref);
        if (color == null) {
            return null;
        }
        // A found color is converted with this context and an alpha argument of 255.
        return color.toColorWithAlpha(this, 255);
    }

    @Override
    public SolverContainer getSolverContainer() {
        return null;
    }

    @Override
    public DrawingMLImpl getDrawingImpl() {
        return doc;
    }

    @Override
    public IShape findShapeById(long id) {
        return null;
    }
}
