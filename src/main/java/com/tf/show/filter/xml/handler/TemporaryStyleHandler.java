/*
 * While a table style is being read, decides from its styleId whether it is a known template style
 * or a temporary one. readAttributes treats an ID that maps to a list entry with a template as not
 * temporary. For any other ID it places a new TemporaryTableStyle on the reader, remembers the ID
 * and mirrors the result in styleListActive. finish registers the reader's style under that ID
 * only when the style is temporary.
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.TemporaryTableStyle;

import org.xml.sax.Attributes;

/* package */final class TemporaryStyleHandler extends StyleElementState {

    /**
     * Set on every readAttributes call and read by finish.
     */
    private boolean temporary = false;

    private String styleId;

    /**
     * 
     * {@inheritDoc}
     * 
     */
    @Override
    public final void finish() {
        if (temporary) {
            TemporaryTableStyle style = handler.style;
            handler.getTableStyleList()
                    .addTemporaryTableStyle(styleId, style);
        }
    }

    /**
     * 
     * {@inheritDoc}
     * 
     */
    @Override
    public final void readAttributes(Attributes _attrs) {
        final String _styleId = _attrs.getValue("styleId");
        // The style is temporary when this lookup returns null or the factory has no template for
        // the entry.
        TableStyleIDList ws = TableStyleIDList.getTableStyleID(_styleId);
        if (ws != null
                && TableStyleFactory.hasTemplate(this.getClass().getClassLoader(), ws)) {
            temporary = false;
        } else {
            temporary = true;
            handler.style = new TemporaryTableStyle();
            styleId = _styleId;
        }

        // The reader's styleListActive is true exactly when the style is temporary.
        handler.styleListActive = temporary;
    }

    /**
     * c'tor.
     * 
     * @param _instanceName
     * @param _parent
     * @param _handler
     */
    public TemporaryStyleHandler(String _instanceName, StyleElementState _parent,
            TableStyleReader _handler) {
        super(_instanceName, _parent, _handler);
    }
}
