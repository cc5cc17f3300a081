/*
 * Holds a scheme name, twelve DrawingMLCTColor slots from dk1 through folHlink, and an extension
 * list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_ColorScheme: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTColorScheme extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String name = null;
    /**
     * Each slot wraps its own color choice group, so one slot can use a different color form from
     * another; any slot may be null.
     */
    public DrawingMLCTColor dk1 = null;
    public DrawingMLCTColor lt1 = null;
    public DrawingMLCTColor dk2 = null;
    public DrawingMLCTColor lt2 = null;
    public DrawingMLCTColor accent1 = null;
    public DrawingMLCTColor accent2 = null;
    public DrawingMLCTColor accent3 = null;
    public DrawingMLCTColor accent4 = null;
    public DrawingMLCTColor accent5 = null;
    public DrawingMLCTColor accent6 = null;
    public DrawingMLCTColor hlink = null;
    public DrawingMLCTColor folHlink = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
