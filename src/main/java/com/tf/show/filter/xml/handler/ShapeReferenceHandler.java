/*
 * Copies picture, geometry, line and fill settings from a stored reference shape onto the current
 * shape when the element's spid matches it. onStart searches context.referenceShapes by shape id
 * or alternate shape id, applies the first match and removes it. It then adds the SHAPE_REFERENCE
 * flag to the document's context flags whether or not a match was found.
 */
package com.tf.show.filter.xml.handler;

import com.tf.common.framework.context.ContextFlags;
import com.tf.common.framework.context.ContextKeys;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.openxml.vml.im.ShapeIdConverter;

import org.xml.sax.Attributes;

/**
 * A class that handles reference shapes.
 */
final class ShapeReferenceHandler extends BaseElementHandler {

    ShapeReferenceHandler(ParseContext parseContext) {
        super(parseContext, new String[]{});
    }

    @Override
    public void onStart(String qName, Attributes attributes) {
        String id = attributes.getValue("spid");
        if (id != null) {
            // spid is converted with ShapeIdConverter so it can be compared with the long values
            // stored under SHAPE_ID and ALTERNATE_SHAPE_ID.
            long convertedId = ShapeIdConverter.getLongID(id);

            // Look for the reference shape linking to this shape in the temporal storage.
            if (context.referenceShapes != null) {
                for (IShape refShape : context.referenceShapes ) {
                    // Each reference shape is applied at most once. After a match it is removed
                    // and the loop stops at once, so the for-each never advances over the changed
                    // list.
                    if ((refShape.isDefined(IShape.SHAPE_ID) && refShape.get(IShape.SHAPE_ID).equals(convertedId)) || (refShape.isDefined(IShape.ALTERNATE_SHAPE_ID) && refShape.get(IShape.ALTERNATE_SHAPE_ID).equals(convertedId))) {
                        // Apply the image data from the reference shape to this shape.
                        context.getCurrentShape().setBlipFormat(refShape.getBlipFormat());
                        context.getCurrentShape().setShapeType(refShape.getShapeType());

                        if (refShape.isDefined(IShape.LINE_FORMAT)) {
                            LineFormat lineFormat = refShape.getLineFormat();
                            // A line format with no explicit LINE_ON gets LINE_ON false before it
                            // moves to the current shape; fill formats are handled the same way
                            // with FILL_ON.
                            if (!lineFormat.isDefined(LineFormat.LINE_ON)) {
                                lineFormat.setLineOn(false);
                            }
                            context.getCurrentShape().setLineFormat(lineFormat);
                        }

                        if (refShape.isDefined(IShape.FILL_FORMAT)) {
                            FillFormat fillFormat = refShape.getFillFormat();
                            if (!fillFormat.isDefined(FillFormat.FILL_ON)) {
                                fillFormat.setFillOn(false);
                            }
                            context.getCurrentShape().setFillFormat(fillFormat);
                        }

                        // Remove the shape from the temporary storage if using is completed.
                        context.referenceShapes.remove(refShape);

                        // Finish the loop.
                        break;
                    }
                }
            }
        }

        ContextFlags showHandler = context.pptxHandler.showDoc.getContextFlags();
        // The contains check keeps the flag from being added twice when several shapes carry
        // references.
        if (!showHandler.contains(ContextKeys.SHAPE_REFERENCE)) {
            showHandler.add(ContextKeys.SHAPE_REFERENCE);
        }
    }
}
