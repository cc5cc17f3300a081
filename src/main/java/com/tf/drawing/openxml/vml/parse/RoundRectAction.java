/*
 * Starts a shape of type 2 as the context's current shape and runs the inherited start handling.
 * Only after that does it turn the arcsize attribute into adjust value 0.
 */
package com.tf.drawing.openxml.vml.parse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * v:roundrect: a rounded rectangle; its "arcsize" (a fraction of the shorter side, 0.2 by
 * default) becomes the adjust value on the 21600 grid.
 */
final class RoundRectAction extends ShapeElementHandler {

    final VmlShapeHandler context;

    RoundRectAction(VmlShapeHandler context) {
        super(context);
        this.context = context;
    }

    @Override
    public void startElement(String uri, Attributes attrs) throws SAXException {
        context.curShape = context.newShape(2);
        super.startElement(uri, attrs);
        String arcSize = attrs.getValue("arcsize");
        if (arcSize != null) {
            // Parse failures are swallowed, including a bare "f" that leaves an empty number, so a
            // malformed arcsize sets no adjust value.
            try {
                // A trailing "f" marks a fraction in 1/65536 units: "13107f" gives 13107/65536 ≈
                // 0.2, and 0.2 × 21600 rounds to 4320. A plain "0.25" gives 5400.
                double fraction = arcSize.endsWith("f")
                        ? Double.parseDouble(arcSize.substring(0, arcSize.length() - 1)) / 65536d
                        : Double.parseDouble(arcSize);
                context.curShape.setAdjustValue(0, (int) Math.round(fraction * 21600d));
            } catch (NumberFormatException e) {
            }
        }
    }
}
