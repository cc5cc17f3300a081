package com.tf.show.filter.xml.importer;

import com.tf.common.openxml.XmlElementHandler;

/**
 * Base for element handlers bound to one ShowXmlHandler. Character data is ignored unless a
 * subclass overrides characters.
 */
public class BaseElementHandler extends XmlElementHandler {

    ShowXmlHandler owner;

    public BaseElementHandler(ShowXmlHandler owner, String[] localNames) {
        super(localNames);
        this.owner = owner;
    }

    protected final PptxHandler release() {
        return owner.pptxHandler;
    }

    public void characters(char[] buf, int offset, int len) {
    }

}
