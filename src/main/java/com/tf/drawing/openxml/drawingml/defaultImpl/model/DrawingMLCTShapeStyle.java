/*
 * Holds three style-matrix references of one type and a font reference, all as independent public
 * fields with no logic.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_ShapeStyle: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTShapeStyle extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTStyleMatrixReference lnRef = null;
    public DrawingMLCTStyleMatrixReference fillRef = null;
    public DrawingMLCTStyleMatrixReference effectRef = null;
    public DrawingMLCTFontReference fontRef = null;
}
