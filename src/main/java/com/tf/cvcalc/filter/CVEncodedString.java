package com.tf.cvcalc.filter;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;

import java.io.UnsupportedEncodingException;

/**
 * A holder for encodings of a string
 */
public class CVEncodedString {
    private byte[][] nativeBytes;
    private String text;
    
    /**
     * Encodes with the platform default charset.
     */
    public CVEncodedString(String s) {
        text = s;
        setEncoding(null);
    }
    
    public CVEncodedString(String value, String encoding) {
        text = value;
        setEncoding(encoding);
    }

    public void setEncoding(String encoding) {
        if (text != null) {
            // One byte array per UTF-16 char, so a surrogate pair is encoded as two lone halves
            // and each half gets its own bytes.
            nativeBytes = new byte[text.length()][];
            
            for (int i = 0; i < text.length(); i++) {
                String curr = text.charAt(i) + "";
                try {
                    // A null encoding uses the platform default charset. If the encoding is
                    // unsupported, the slot stays null and later position lookups throw
                    // NullPointerException at that index.
                    nativeBytes[i] = (encoding == null) ?
                            curr.getBytes() :
                                curr.getBytes(encoding);
                } catch (UnsupportedEncodingException e) {
                    TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
                }
            }
        }
    }
    
    /**
     * Return the character position in Unicode text (java.lang.String) that corresponds to the given character position in the native byte text (byte array).
     * @param nativePosition a character position (>= 0) in the native byte array
     * @return a corresponding character position in the unicode text
     * @throws IllegalArgumentException if given character position is negative
     * @see #toNativePosition
     */
    public int toUnicodePosition(int nativePosition) {
        if (nativePosition < 0) {
            throw new IllegalArgumentException("negative character position");
        }
        
        int bytePos = 0;
        
        // Walks cumulative byte lengths until they pass the position. With "aB" where B takes 2
        // bytes, native positions 1 and 2 both map to 1.
        for (int i = 0; i < text.length(); i++) {
            bytePos += nativeBytes[i].length;
            
            if (bytePos > nativePosition) {
                return i;
            }
        }
        
        // A position at or past the end of the bytes clamps to the last char. Empty text gives -1.
        return text.length() - 1;
    }

    /**
     * Return the character position in native byte text (byte array) that corresponds to the given character position in the Unicode text (java.lang.String).
     * @param unicodePosition a character position (>= 0) in the unicode text
     * @return a corresponding character position in the native byte text (byte array)
     * @throws IllegalArgumentException if given character position is negative
     * @see #toUnicodePosition
     */
    public int toNativePosition(int unicodePosition) {
        if (unicodePosition < 0) {
            throw new IllegalArgumentException("negative character position");
        }
        
        int bytePos = 0;
        
        // Sums the byte lengths of the chars before the position. A position past text length
        // overruns nativeBytes and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < unicodePosition; i++) {
            bytePos += nativeBytes[i].length;
        }
        
        return bytePos;
    }
    
    /**
     * Return the unicode text.
     * @return the unicode text
     */
    public final String getText() {
        return text;
    }
    
    /**
     * Is there multibyte character in this encoded string ?
     * @return if there is multibyte character in this encoding
     */
    public final boolean hasMultibyte() {
        // Returns false on empty text. Throws if the text was null, because nativeBytes is never
        // set then.
        for (int i = 0; i < nativeBytes.length; i++) {
            if (nativeBytes[i].length > 1) {
                return true;
            }
        }
        
        return false;
    }
}
