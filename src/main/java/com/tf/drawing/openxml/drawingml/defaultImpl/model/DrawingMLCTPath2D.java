/*
 * Single 2D path: an ordered list of path choices, with width, height, fill and two flags as its
 * attributes.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import java.util.ArrayList;

public class DrawingMLCTPath2D extends DrawingMLObject {
    
    public ArrayList<DrawingMLCTPath2DChoice> _CT_Path2DChoices = new ArrayList<DrawingMLCTPath2DChoice>();
    /**
     * Appends to the end, so choices are kept in the order they were added.
     */
    public final void addPath2DChoice(DrawingMLCTPath2DChoice path2dChoice) {
        _CT_Path2DChoices.add(path2dChoice);
    }
    
    public DrawingMLSTPositiveCoordinate w = null;
    public DrawingMLSTPositiveCoordinate h = null;
    public String fill = null;
    /**
     * Boolean wrappers rather than boolean, so null can stand for an unset attribute, apart from
     * true or false.
     */
    public Boolean stroke = null;
    public Boolean extrusionOk = null;
    
    
}
