/*
 * Gives a position's current character offset in its document.
 */
package com.tf.show.doc.text;

public interface Position2 {

    public int getOffset();
    
}
