package com.tf.show.doc.text;

/**
 * Pool facade that always makes a new iterator.
 */
public final class CharIteratorPool {

    private static CharIteratorPool instance = new CharIteratorPool();
    
    public static CharArrayIterator obtain() {
        return new CharArrayIterator();
    }
    
    public static void release(CharArrayIterator iterator) {
        // Iterators are not pooled, so nothing is kept here.
    }

}
