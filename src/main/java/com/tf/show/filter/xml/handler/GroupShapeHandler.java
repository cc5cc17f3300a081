/*
 * Builds group shapes for both grpSp and spTree. Start opens a shape of type 75. End closes it,
 * keeps any earlier type above 1 in the blip format as ORIGINAL_SHAPE_TYPE, forces type 75,
 * applies a pending ink flag and pops the context.
 */
package com.tf.show.filter.xml.handler;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;

import org.xml.sax.Attributes;

final class GroupShapeHandler extends BaseElementHandler {

    GroupShapeHandler(ParseContext parseCotext) {
        super(parseCotext, new String[] { "grpSp", "spTree" });
    }

    /**
     * Start GrpSp
     * 
     * @param attributes the attributes of the element
     */
    @Override
    public final void startElement(String uri, final Attributes attributes) {
        super.context.beginShape(75);
    }

    /**
     * End GrpSp
     */
    @Override
    public final void endElement(String uri) {
        ParseContext context = super.context;
        context.endShapeElement();

        final IShape shape = context.getCurrentShape();
        // The earlier type is saved before the overwrite below so it can still be recovered.
        if (1 < shape.getShapeType()) {
            BlipFormat bi = shape.getBlipFormat();
            bi.setIntProperty(BlipFormat.ORIGINAL_SHAPE_TYPE, shape.getShapeType());
            shape.setBlipFormat(bi);
        }
        shape.setIntProperty(IShape.SHAPE_TYPE, 75);
        
        // The flag is cleared as soon as it is applied, so the next shape does not inherit it.
        if (super.context.inkPending) {
            shape.setInkType(true);
            super.context.inkPending = false;
        }
        
        // Popped last because getCurrentShape above reads the context that is being left.
        context.popContext();
    } // end GrpSp

}
