/*
 * Holds twelve slot values as raw Strings plus an extension list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_ColorMapping: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTColorMapping extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    /**
     * Each String is stored exactly as read; this class does no lookup, so turning a slot value
     * into a scheme color is up to the code that reads this object.
     */
    public String bg1 = null;
    public String tx1 = null;
    public String bg2 = null;
    public String tx2 = null;
    public String accent1 = null;
    public String accent2 = null;
    public String accent3 = null;
    public String accent4 = null;
    public String accent5 = null;
    public String accent6 = null;
    public String hlink = null;
    public String folHlink = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
