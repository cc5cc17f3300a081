/*
 * Gathers a coordinate, two positive-coordinate sizes, a material string, two bevels, two colors
 * and extensions as independent public fields.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * DrawingML CT_Shape3D: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTShape3D extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTCoordinate z = null;
    public DrawingMLSTPositiveCoordinate extrusionH = null;
    public DrawingMLSTPositiveCoordinate contourW = null;
    public String prstMaterial = null;
    /**
     * bevelT and bevelB share one type, as do extrusionClr and contourClr, so sharing one object
     * between a pair links their edits.
     */
    public DrawingMLCTBevel bevelT = null;
    public DrawingMLCTBevel bevelB = null;
    public DrawingMLCTColor extrusionClr = null;
    public DrawingMLCTColor contourClr = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
