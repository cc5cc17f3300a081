/*
 * Reads the val attribute of an angle element into a new DrawingMLCTAngle stored in the inherited
 * object field. It is a leaf handler, with nothing beyond start.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAngle;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

import org.xml.sax.Attributes;

public final class AngleHandler extends TagHandler<DrawingMLCTAngle> {

    public AngleHandler(DrawingMLImportContext context) {
        super(context);
    }

    /* (non-Javadoc)
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        // A new object is made per element, so repeated angle elements never share a model
        // instance.
        object = new DrawingMLCTAngle();
        
        // val attribute
        if (attributes.getValue("val") != null) {
            // Only a non-null val is parsed; an absent attribute leaves val as the new object set
            // it.
            object.val = DrawingMLSTAngle.parse(attributes.getValue("val"));
        }
    }
}
