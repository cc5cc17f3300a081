/*
 * Holds the styled text document attached to a drawing shape's textbox as its client data, and
 * copies that document on clone so the copy edits its own text instead of sharing the original's.
 */
package com.tf.show.doc.drawingmodel;

import com.tf.drawing.ShapeClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;

import java.io.Serializable;

/**
 * A client data of the ShapeClientTextbox.
 * 
 */
public class ShowClientTextbox implements ShapeClientTextbox, Serializable, Cloneable{
    
    private static final long serialVersionUID = -7850292982386662240L;

    public DefaultStyledDocument textDoc = null;

    public ShowClientTextbox(DefaultStyledDocument doc) {
        textDoc = doc;
    }
    
    public Object clone() {
        // A textbox without a document clones to another empty one, so cloneDocument is never
        // called on null.
        if (textDoc == null) {
            return new ShowClientTextbox(null);
        }
        
        DefaultStyledDocument doc = textDoc.cloneDocument();
        
        return new ShowClientTextbox(doc);
    }
}
