/*
 * Describes a stroke through a width, three string attributes, fill, dash and join groups, two end
 * descriptors and an extension list. All of these are public and independently nullable.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTLineWidth;

/**
 * DrawingML CT_LineProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTLineProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTLineWidth w = null;
    /**
     * cap, cmpd and algn are plain strings that are never checked here.
     */
    public String cap = null;
    public String cmpd = null;
    public String algn = null;
    public DrawingMLEGLineFillProperties _EG_LineFillProperties = null;
    public DrawingMLEGLineDashProperties _EG_LineDashProperties = null;
    public DrawingMLEGLineJoinProperties _EG_LineJoinProperties = null;
    /**
     * headEnd and tailEnd share a type, so if both point at one object, a change made through
     * either shows in both.
     */
    public DrawingMLCTLineEndProperties headEnd = null;
    public DrawingMLCTLineEndProperties tailEnd = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
