/*
 * Pairs an element name with the object built from it, so a reader can tell apart values that
 * share a type, as DrawingMLEGColorTransform does.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * A model object kept together with the name of the element it came from, where the element's
 * name tells what the object means (as the color transforms, which share their types).
 */
public class DrawingMLNamedObject extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    /** the element name */
    public String name = null;

    /** the object built from the element */
    public DrawingMLObject object = null;

    /**
     * Stores both arguments as given, with no copy and no null check; both fields stay public and
     * may be replaced later.
     */
    public DrawingMLNamedObject(String name, DrawingMLObject object) {
        this.name = name;
        this.object = object;
    }
}
