/*
 * Adapts ElementHandler so that startElement goes straight to onStart with the same name and
 * attributes; both constructors only pass through to ElementHandler.
 */
package com.tf.common.openxml;

import org.xml.sax.Attributes;

/**
 * An element handler (TagHandler: the name the readers of one version use) whose startElement throws
 * no checked exception.
 */
public abstract class TagHandler extends ElementHandler {

    protected TagHandler() {
        super();
    }

    public TagHandler(String[] elementNames) {
        super(elementNames);
    }

    @Override
    public void startElement(String name, Attributes attributes) {
        onStart(name, attributes);
    }
}
