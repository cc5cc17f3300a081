/*
 * Common Serializable base with no state, which lets every EG wrapper hold any model object in one
 * field.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.io.Serializable;

/**
 * Base of the DrawingML model objects built by the import handlers, one for each element.
 */
public class DrawingMLObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
