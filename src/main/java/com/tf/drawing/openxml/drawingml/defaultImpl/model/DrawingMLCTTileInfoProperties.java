/*
 * Holds tiling parameters: tx and ty as coordinates, sx and sy as percentages, and flip and algn
 * as raw strings without enum checks. Each field is null until set, so an absent offset is not the
 * same as zero.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * DrawingML CT_TileInfoProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTileInfoProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTCoordinate tx = null;
    public DrawingMLSTCoordinate ty = null;
    public DrawingMLSTPercentage sx = null;
    public DrawingMLSTPercentage sy = null;
    public String flip = null;
    public String algn = null;
}
