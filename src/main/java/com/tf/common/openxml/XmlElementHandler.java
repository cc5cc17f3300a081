/*
 * Adapts ElementHandler so that startElement hands its name and attributes unchanged to onStart;
 * the constructors do nothing but pass element names to ElementHandler.
 */
package com.tf.common.openxml;

import org.xml.sax.Attributes;

/**
 * An element handler (XmlElementHandler: the name the readers of one version use) whose startElement throws
 * no checked exception.
 */
public abstract class XmlElementHandler extends ElementHandler {

    protected XmlElementHandler() {
        super();
    }

    public XmlElementHandler(String[] elementNames) {
        super(elementNames);
    }

    @Override
    public void startElement(String name, Attributes attributes) {
        onStart(name, attributes);
    }
}
