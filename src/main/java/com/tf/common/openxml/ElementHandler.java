/*
 * A subclass picks which level of the start and end chains to override. An override that does not
 * call super cuts off the hooks below it: overriding startElement means onStart and onStartElement
 * never run. Only the start path may throw SAXException.
 */
package com.tf.common.openxml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base of the handlers of the elements of given names. A reader hands each element to
 * start/end (or startElement/endElement); by default these go on to the hooks onStart/onEnd and
 * then onStartElement/onEndElement, so a handler overrides the level it needs.
 */
public abstract class ElementHandler {
    /** The names of the elements (or of the parent tags) under which this handler applies. */
    protected final String[] elementNames;

    /**
     * Leaves elementNames null, so getElementNames and getParentTags both return null.
     */
    protected ElementHandler() {
        this(null);
    }

    public ElementHandler(String[] elementNames) {
        this.elementNames = elementNames;
    }

    public String[] getElementNames() {
        return elementNames;
    }

    /**
     * Returns the very same array as getElementNames; the two are not separate lists.
     */
    public String[] getParentTags() {
        return elementNames;
    }

    /** The tag below the top of the stack (the parent of the current element), or null. */
    protected static String getParentTag(java.util.Stack<String> tagContext) {
        // With the stack [doc, body, p] the result is body. With fewer than two entries, or a null
        // stack, it is null.
        return tagContext != null && tagContext.size() >= 2 ? tagContext.get(tagContext.size() - 2) : null;
    }

    /** Hook for handlers that read the attributes of their element. */
    public void readAttributes(Attributes attributes) {
    }

    public void start(String name, Attributes attributes) {
        // start cannot declare SAXException, so a failure from startElement is rethrown as a
        // RuntimeException with the original as its cause.
        try {
            startElement(name, attributes);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
    }

    public void end(String name) {
        endElement(name);
    }

    public void startElement(String name, Attributes attributes) throws SAXException {
        onStart(name, attributes);
    }

    public void endElement(String name) {
        onEnd(name);
    }

    public void onStart(String name, Attributes attributes) {
        onStartElement(name, attributes);
    }

    public void onEnd(String name) {
        onEndElement(name);
    }

    public void onStartElement(String name, Attributes attributes) {
    }

    public void onEndElement(String name) {
    }

    public void characters(char[] ch, int start, int length) {
    }
}
