/*
 * Wraps a relationship id read from an attribute; parse trims surrounding whitespace, so " rId3 "
 * becomes "rId3", and toString returns the id as stored.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers.base;

import java.io.Serializable;

/**
 * A reference to a relationship of the package part (an r:id, r:embed or r:link attribute).
 */
public class RelationshipRef implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the relationship id, such as "rId3" */
    public String id = null;

    public RelationshipRef(String id) {
        this.id = id;
    }

    /**
     * @param value the attribute value
     * @return the reference, or null if there is no value
     */
    public static RelationshipRef parse(String value) {
        // A missing attribute yields null rather than a reference with a null id.
        if (value == null) {
            return null;
        }
        // Only null is rejected; a blank value still produces a reference.
        return new RelationshipRef(value.trim());
    }

    @Override
    public String toString() {
        return id;
    }
}
