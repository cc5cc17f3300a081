/*
 * String entry that also records a from and a to position and prints them after the text.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.text.TextRun;

/**
 * toString(), from, to
 */
public final class RichTextRef
    extends StringEntry
{
    public int from = -1, to = -1;

    public RichTextRef(String text, TextRun[] t, int from, int to){
        // The TextRun array is not passed on; the superclass receives null in its place.
        super(text, null);
        
        this.from = from;
        this.to = to;
    }

    public final String toString() {
        // For text "abc", from 1 and to 4, this gives "abc >> 1, 4".
        return this.text + " >> " + from + ", " + to;
    }

	static public boolean isValidStyle( int style ){
		return style >= 0 && style <= 3;
	}
	
	static public boolean isValidIndex( int index ){
		return index >= 0 && index <= 9;
	}
}
