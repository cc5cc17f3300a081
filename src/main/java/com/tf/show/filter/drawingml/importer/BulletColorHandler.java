/*
 * Acts on the end of a:buClr, after the child colour and transform handlers have run. It stores
 * the resulting colour, with any gathered alpha operations applied, as the bullet colour and turns
 * bullet colour on.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.text.TextAttributes;

/**
 * a:buClr: the bullet's own colour, read from its colour child, on the paragraph level's
 * attributes.
 */
final class BulletColorHandler extends BaseDrawingHandler {
    public BulletColorHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onEndElement(String localName) {
        ShapeProperties properties = getShapeProperties();
        // Both paragraph attributes and a colour are needed; otherwise nothing is set.
        if (properties.paragraphAttributes != null && properties.color != null) {
            TextAttributes.setBulletColorOn(properties.paragraphAttributes, true);
            TextAttributes.setBulletColorIndex(properties.paragraphAttributes,
                    ShapeProperties.applyGroupColor(properties.color, properties.groupColorOperation));
        }
        // The group operation and colour are cleared in every case, so they do not carry over into
        // the next colour element.
        properties.groupColorOperation = null;
        properties.color = null;
    }
}
