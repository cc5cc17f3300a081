package com.tf.show.doc.text;

import java.io.Serializable;

public class StyleContext implements Serializable {

    /**
     * Returns the set itself if it is mutable and not the empty set,
     * otherwise a mutable copy of it.
     */
    static MutableAttributeSet toMutable(AttributeSet2 attr) {
        // EMPTY is never returned because it is immutable, so a fresh copy is made instead.
        if(attr instanceof MutableAttributeSet && attr != SimpleAttributeSet.EMPTY)
            return (MutableAttributeSet)attr;
        else
            return AttributeSetCache.obtainCopyOf(attr);
    }
}
