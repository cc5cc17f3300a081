/*
 * Pairs a styled document with attributes taken from AttributeSetCache.obtainCopyOf rather than
 * stored as passed in.
 */
package com.tf.show.doc.text;

final class DocumentStyle {

    final DefaultStyledDocument document;
    public AttributeSet2 attributes;

    DocumentStyle(DefaultStyledDocument document, AttributeSet2 attrs) {
        this.document = document;
        this.attributes = AttributeSetCache.obtainCopyOf(attrs);
    }
    
}
