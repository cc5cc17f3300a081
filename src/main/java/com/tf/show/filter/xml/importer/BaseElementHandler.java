/*
 * Base for the element handlers of one ShowXmlHandler: it keeps that owner, exposes the owner's
 * PptxHandler, and drops character data unless a subclass overrides characters.
 */
package com.tf.show.filter.xml.importer;

import com.tf.common.openxml.XmlElementHandler;

public class BaseElementHandler extends XmlElementHandler {

    ShowXmlHandler xmlHandler;

    public BaseElementHandler(ShowXmlHandler owner, String[] localNames) {
        super(localNames);
        this.xmlHandler = owner;
    }

    protected final PptxHandler getPptxHandler() {
        return xmlHandler.pptxHandler;
    }

    public void characters(char[] buf, int offset, int len) {
    }

}
