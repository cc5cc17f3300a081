/*
 * Adds the theme's name to the DrawingML theme lookups, for themes kept per part.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im;

/**
 * The theme part of a document (a:theme), as the document keeps it by part name.
 */
public interface Theme extends DrawingMLImpl {

    /** @return the name of the theme (a:theme/@name) */
    String getName();

    void setName(String name);
}
