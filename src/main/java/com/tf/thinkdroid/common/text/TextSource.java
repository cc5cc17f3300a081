/*
 * Lets editing code change document text through two calls while still reading that text as a
 * CharSequence.
 */
package com.tf.thinkdroid.common.text;

/**
 * Editable text of a document as a character sequence: read it, insert into it, delete from it.
 */
public interface TextSource extends CharSequence {

    void deleteRange(int startOffset, int endOffset);

    /**
     * Inserts s[startMultiCharOffset, endMultiCharOffset) at insertOffset.
     */
    void insertText(int insertOffset, CharSequence s, int startMultiCharOffset, int endMultiCharOffset);
}
