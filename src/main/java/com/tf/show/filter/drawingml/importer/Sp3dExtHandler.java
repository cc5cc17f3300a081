/*
 * Gathers a sp3d element's extensions and turns them into character-property objects on the
 * shape's 3D format. startElement installs a fresh extension list in the state, so extensions
 * added later through that list collect there. When the element ends under sp3d, each collected
 * extension's uri is copied into a new TextCharacterProperties, the list is stored on
 * state.shape3D under shape3dObjectKeyFour, and the state list is reset to null.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.TextCharacterProperties;
import com.tf.drawing.TextBodyProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtension;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGOfficeArtExtensionList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Collects the extension list of a 'sp3d' element.
 */
final class Sp3dExtHandler extends ParseContextDrawingHandler {
	public Sp3dExtHandler(HandlerContext context) {
	    super(context, new String[0]);
	}

    @Override
    public final void startElement(String uri, Attributes attrs) {
        // A new list for each start, so extensions from an earlier element are not mixed in.
        DrawingMLEGOfficeArtExtensionList lst = new DrawingMLEGOfficeArtExtensionList();
        getState().extensionList = lst;
    }

    @Override
    public final void endElement(String uri) {
        String qname = getTagName();
        if (qname.equals("sp3d")) {
            
            Shape3DFormat s3df = getState().shape3D;
            List extaries = new ArrayList();
            TextBodyProperties textproperties = null;
            TextCharacterProperties ex = null;
            // Order is kept, so the nth stored entry carries the uri of the nth extension; an
            // empty list stores an empty list.
            for (Iterator iter = getState().extensionList.exts.iterator(); iter.hasNext();) {
                DrawingMLCTOfficeArtExtension e = (DrawingMLCTOfficeArtExtension)iter.next();
                textproperties = new TextBodyProperties();
                ex = TextBodyProperties.createCharacterProperties();
                ex.uri = e.uri;
                extaries.add(ex);
            }
            
            // state.shape3D must already be set by the time this element ends.
            s3df.setObjectProperty(Shape3DFormat.shape3dObjectKeyFour, extaries);
            // reset the extension
            getState().extensionList = null;
        }
    }
}
