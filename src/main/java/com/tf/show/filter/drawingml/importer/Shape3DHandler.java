/*
 * Collects office-art extensions while a 3D shape element is open. When sp3d ends, their URIs are
 * stored on the shape's Shape3DFormat as a list of character-property objects.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.TextBodyProperties;
import com.tf.drawing.TextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtension;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGOfficeArtExtensionList;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class Shape3DHandler extends BaseDrawingHandler {
    public Shape3DHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }
    
    @Override
    public final void startElement(final String name, Attributes attributes) {
        // A new extension list is created at every start; TransformHandler's extLst branch appends
        // entries to it.
        shapeProperties().extensionList = new DrawingMLEGOfficeArtExtensionList();
    }
    
    @Override
    public final void endElement(String string) {
        // Only an sp3d end consumes the list. shape3D must already be set in ShapeProperties, or
        // this throws NullPointerException.
        if(currentElement().equals("sp3d")) {
            Shape3DFormat shape3DFormat = shapeProperties().shape3D;
            ArrayList<Object> list = new ArrayList<>();
            for (DrawingMLCTOfficeArtExtension ac : shapeProperties().extensionList.exts) {
                new TextBodyProperties();
                // Each extension becomes a new TextCharacterProperties that carries only the
                // extension's uri, in document order.
                TextCharacterProperties tcp = TextBodyProperties.createCharacterProperties();
                tcp.uri = ac.uri;
                list.add(tcp);
            }
            shape3DFormat.setObjectProperty(
                    Shape3DFormat.shape3dObjectKeyFour, list);
            // Clearing the list means a stray extension element afterwards has no list to append
            // to.
            shapeProperties().extensionList = null;
        }
    }
}
