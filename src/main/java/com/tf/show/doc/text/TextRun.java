/*
 * Holds one run of an edit in package-private fields that reset overwrites, so a pooled instance
 * can be reused for another run; the getters only read those fields.
 */
package com.tf.show.doc.text;

/**
 * A piece of a text edit: the start (type 1) or end (type 2) of an element, or content (type 3)
 * of the given length with its attributes, its characters taken from text at offset.
 * Instances are pooled through ObjectPool.
 */
public final class TextRun {

    public static final short START_TAG = 1;
    public static final short END_TAG = 2;
    public static final short CONTENT = 3;

    AttributeSet2 attributes;
    short type;
    /**
     * For a content run, the characters are text[offset] up to text[offset + length - 1] of this
     * shared array.
     */
    char[] text;
    int offset;
    int length;

    TextRun(AttributeSet2 attributes, short type, char[] text, int offset, int length) {
        reset(attributes, type, text, offset, length);
    }

    /**
     * Overwrites every field in one step, so a run taken back from the pool keeps nothing of its
     * earlier use.
     */
    final void reset(AttributeSet2 attributes, short type, char[] text, int offset, int length) {
        this.attributes = attributes;
        this.type = type;
        this.text = text;
        this.offset = offset;
        this.length = length;
    }

    public final AttributeSet2 getAttributes() {
        return attributes;
    }

    public final short getType() {
        return type;
    }

    public final char[] getText() {
        return text;
    }

    public final int getOffset() {
        return offset;
    }

    public final int getLength() {
        return length;
    }

    @Override
    public String toString() {
        // Any type other than 1 or 2 prints as Content; for example, a content run of length 4
        // gives Content:4.
        String t = type == START_TAG ? "StartTag" : type == END_TAG ? "EndTag" : "Content";
        return t + ":" + length;
    }
}
