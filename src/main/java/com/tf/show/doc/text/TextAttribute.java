/*
 * Pairs a text range, given by offset and length, with its attribute set, all in public, mutable
 * fields.
 */
package com.tf.show.doc.text;

/**
 * The attributes that an edit gave to a range of text, kept by DocumentEvent for undo.
 */
public class TextAttribute {

    public int offset;
    public int length;
    public AttributeSet2 attributes;

    public TextAttribute(int offset, int length, AttributeSet2 attributes) {
        this.offset = offset;
        this.length = length;
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        // Reads like [3,5] followed by the attribute set's own text.
        return "[" + offset + "," + length + "] " + attributes;
    }
}
