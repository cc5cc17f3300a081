/*
 * Carries an element id, name, description, hidden flag, two hyperlinks and extensions as public
 * fields. Nothing here enforces id uniqueness or non-empty names.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTDrawingElementId;

/**
 * DrawingML CT_NonVisualDrawingProps: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTNonVisualDrawingProps extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTDrawingElementId id = null;
    public String name = null;
    public String descr = null;
    public Boolean hidden = null;
    /**
     * The click and hover links are separate fields of one type, and each is null when absent.
     */
    public DrawingMLCTHyperlink hlinkClick = null;
    public DrawingMLCTHyperlink hlinkHover = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
