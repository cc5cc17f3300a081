/*
 * Contract for text that is measured, read and edited by offset. Edits throw BadLocationException,
 * and insertText reads its characters from a CharArrayIterator instead of a String.
 */
package com.tf.show.doc.text;

public interface EditableText {

    public int getLength();

    public Position2 getPosition(int offset);

    public void remove(int start, int len) throws BadLocationException;

    public void insertText(int offset, int len, CharArrayIterator text) throws BadLocationException;

    public void insertString(int start, String text) throws BadLocationException;

    public String getText(int offset, int maxChars) throws BadLocationException;

}
