/*
 * Creates an empty DefaultStyledDocument of text type 4 and, for a shape's own new text, sets the
 * ShowDoc's default text style as the logical style at position 0.
 */
package com.tf.show.util;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.text.DefaultStyledDocument;

/**
 * Makes the text documents of shapes read from a file.
 */
public final class TextDocumentFactory {

    private TextDocumentFactory() {
    }

    /**
     * A new, empty text of type "other" (4). For a shape's own new text the document's default
     * text style is the logical style of its paragraph, until placeholder or list styles replace it.
     */
    public static DefaultStyledDocument createDocument(ShowDoc doc, boolean newText) {
        DefaultStyledDocument text = new DefaultStyledDocument();
        text.setTextType(4);
        // Nothing is set when newText is false, the doc is null or it has no default text style.
        if (newText && doc != null && doc.getDefaultTextStyle() != null) {
            text.setLogicalStyle(0, doc.getDefaultTextStyle());
        }
        return text;
    }
}
