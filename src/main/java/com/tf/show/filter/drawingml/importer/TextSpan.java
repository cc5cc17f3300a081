/*
 * Plain mutable holder that TextBuilder fills in. start and length are positions in the text of
 * the builder fixed at construction, and attributes may be left null.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.text.SimpleAttributeSet;

/**
 * One run of a text body as TextBuilder collects it: the range of the builder's text it covers and
 * the run's character attributes (null for a paragraph's own newline run).
 */
public final class TextSpan {
    final TextBuilder builder;
    public int start;
    public int length;
    public SimpleAttributeSet attributes;

    public TextSpan(TextBuilder builder) {
        this.builder = builder;
    }
}
