/*
 * Copies the rot attribute into the shared handler's layout rotation, but only while that handler
 * reports it is in a style scope. Outside that scope the element is ignored.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/**
 * Handles the rot attribute.
 *
 */
final class RotationHandler extends BaseElementHandler {
    
    /**
     * Constructs this <CODE>RotationHandler</CODE> with the specified
     * <CODE>ShowXmlHandler</CODE>.
     *
     * @param xmlHandler
     */
    RotationHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{});
    }
    
    /** {@inheritDoc} */
    @Override
    public final void onStartElement(String nsUri, Attributes attrs) {
        if (xmlHandler.inStyleScope) {
            String value = attrs.getValue("rot");
            if (value != null) {
                // The value is parsed as a double and then truncated toward zero, so 90.7 gives
                // 90; an absent rot stores null instead.
                double angle = Double.valueOf(value).intValue();
                xmlHandler.putLayoutRotation(Integer.valueOf((int) angle));
            } else {
                xmlHandler.putLayoutRotation(null);
            }
        }
    }
}
