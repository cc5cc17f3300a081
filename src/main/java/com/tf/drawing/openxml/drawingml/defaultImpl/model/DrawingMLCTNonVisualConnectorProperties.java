/*
 * Holds a lock object, two connection objects and an extension list. stCxn and endCxn share one
 * type, and either end may be null on its own.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_NonVisualConnectorProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTNonVisualConnectorProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTConnectorLocking cxnSpLocks = null;
    public DrawingMLCTConnection stCxn = null;
    public DrawingMLCTConnection endCxn = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
