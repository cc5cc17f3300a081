/*
 * Each subclass maps one colour transform element to a GroupColorOperation via createOperation.
 * The shared start callback then routes the result in one of two ways. Alpha operations are
 * collected in ShapeProperties.groupColorOperation. All others are appended to the duotone's
 * colour, if there is one, or else to the current colour. The colour and group operation must
 * already be in place when a child starts.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

import org.xml.sax.Attributes;

/**
 * Base of the colour transform handlers (tint, shade, alpha, hueMod, ...): each child of a colour
 * element becomes a colour operation. Colour operations are appended to the colour being read
 * (the duotone's second colour once it is there); alpha operations are gathered in the
 * ShapeProperties' groupColorOperation, which the fill/line handlers read through alphaValue()
 * and applyGroupColor.
 */
abstract class ColorOperationHandler extends BaseDrawingHandler {

    ColorOperationHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    /** The operation for the element's val (null: the element has no effect). */
    abstract GroupColorOperation createOperation(String val);

    /** True for the alpha transforms, which go to the group operation and not to the colour. */
    boolean isAlphaOperation() {
        return false;
    }

    /**
     * A missing val gives 0f instead of going to the parser.
     */
    static float percent(String val) {
        return val == null ? 0f : DrawingMLSTPercentage.parse(val).floatValue();
    }

    /**
     * A missing val gives 0f; a present one is read through the angle parser.
     */
    static float angle(String val) {
        return val == null ? 0f : DrawingMLSTAngle.parse(val).angleValue();
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        GroupColorOperation op = createOperation(attributes.getValue("val"));
        // A null operation means the element has no effect, so nothing is created or changed.
        if (op == null) {
            return;
        }
        ShapeProperties properties = getShapeProperties();
        if (isAlphaOperation()) {
            // The group operation is created on first use and then collects every later alpha
            // transform until a closing handler clears it.
            if (properties.groupColorOperation == null) {
                properties.groupColorOperation = new GroupColorOperation();
            }
            properties.groupColorOperation.add(op);
            // Returns early so alpha operations never reach the colour itself.
            return;
        }
        // A duotone's colour takes priority over the plain colour.
        DrawingMLMSOColor color = properties.duotoneColor != null ? properties.duotoneColor : properties.color;
        // With no colour being read, the operation is dropped silently.
        if (color != null) {
            color.addOperation(op);
        }
    }
}
