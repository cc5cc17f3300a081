/*
 * Minimal document contract: length, text by range, insertion with attributes, removal, and the
 * character element at an offset.
 */
package com.tf.show.doc.text;

public interface TextDocument {
    
    public int getLength();
    
    public String getText(int offset, int length) throws BadLocationException;
    
    public void insertString(int offset, String str, AttributeSet2 a) throws BadLocationException;
    
    public void remove(int offs, int len) throws BadLocationException;
    
    public TextElement getCharacterElement(int pos);
    
}
