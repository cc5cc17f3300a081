/*
 * Wraps an element whose only value is its text, read through getTextContent.
 */
package com.tf.show.doc.anim;

/**
 * An element whose value is its text content, e.g. attrName.
 */
public class StringElement extends DocElement {

    public StringElement(String name) {
        super(name);
    }

    /** The text of the element. */
    public String getContent() {
        return getTextContent();
    }

    @Override
    protected DocNode newInstance() {
        return new StringElement(this.name);
    }
}
