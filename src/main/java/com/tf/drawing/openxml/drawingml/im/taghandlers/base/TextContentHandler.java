/*
 * Turns the text content of an element into a String with no conversion.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers.base;

/**
 * Reads the text of an element (as a:t) into a String.
 */
public class TextContentHandler extends TextElementHandler<String> {

    public TextContentHandler() {
        super();
    }

    @Override
    protected String parseText(String s) {
        return s;
    }
}
