/*
 * Links a DrawingML shape to a legacy VML shape named by its spid attribute. The VML shape's blip
 * format, shape type, line and fill are copied onto the handler's context shape, and the VML shape
 * is dropped from the handler's shape list. Every call, with or without spid, marks the document
 * as containing legacy drawing.
 */
package com.tf.show.filter.xml.importer;

import com.tf.common.framework.context.ContextItem;
import com.tf.common.framework.context.ItemSet;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.openxml.vml.parse.VmlShapeHandler;
import com.tf.show.doc.ShowDoc;

import org.xml.sax.Attributes;

/**
 * vml/office open xml의 tag가 drawingML shape와 맵핑됨을 mark하는 핸들러.
 * 
 * 
 */
final class ShapeLinkHandler extends BaseElementHandler {

    /**
     * 생성자
     * 
     * @param xmlHandler xmlHandler
     */
    ShapeLinkHandler(final ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{});
    }

    /**
     * Copies the formats of the VML shape named by spid to the current shape.
     * @param localName
     * @param atts
     */
    @Override
    public final void startElement(final String localName, final Attributes atts) {
        String slideVmlId = atts.getValue("spid");
        if (slideVmlId != null) {
            // The spid string is turned into a numeric id and compared with both SHAPE_ID and
            // SP_ID_KEY of each pending shape; the first match wins.
            long id = VmlShapeHandler.getLongID(slideVmlId);
            ShowXmlHandler handler = xmlHandler;
            IShape linkedShape = null;

            if (handler.shapes != null) {
                for (IShape shape : handler.shapes) {
                    if ((shape.isDefined(IShape.SHAPE_ID) && shape.get(IShape.SHAPE_ID).equals(id)) || (shape.isDefined(IShape.SP_ID_KEY) && shape.get(IShape.SP_ID_KEY).equals(id))) {

                        linkedShape = shape;
                        break;
                    }
                }
            }

            if (linkedShape != null) {
                handler.getContextShape().setBlipFormat(linkedShape.getBlipFormat());
                handler.getContextShape().setShapeType(linkedShape.getShapeType());

                // undefined visibility is treated as hidden
                if (linkedShape.isDefined(IShape.LINE_FORMAT)) {
                    // The false default is written into the format object taken from the VML
                    // shape, and that same object is then passed to the context shape.
                    LineFormat lineFormat = linkedShape.getLineFormat();
                    if (!lineFormat.isDefined(LineFormat.visible)) {
                        lineFormat.setVisible(false);
                    }
                    handler.getContextShape().setLineFormat(lineFormat);
                }

                if (linkedShape.isDefined(IShape.FILL_FORMAT)) {
                    FillFormat fillFormat = linkedShape.getFillFormat();
                    if (!fillFormat.isDefined(FillFormat.filled)) {
                        fillFormat.setFilled(false);
                    }

                    handler.getContextShape().setFillFormat(fillFormat);
                }

                // Removing the matched shape means a later spid cannot link the same VML shape
                // again.
                handler.shapes.remove(linkedShape);
            }
        }

        ShowDoc tfDoc = xmlHandler.pptxHandler.showDoc;
        ItemSet frameworkContext = tfDoc.getFrameworkContext();
        // The contains check keeps the item from being added twice.
        if (!frameworkContext.contains(ContextItem.LEGACY_DRAWING)) {
            frameworkContext.add(ContextItem.LEGACY_DRAWING);
        }
    }

}
