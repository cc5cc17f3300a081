/*
 * Scheme color model: a value string that stays null until assigned, with transforms kept in
 * order.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTSchemeColor extends DrawingMLObject {
    public ArrayList<DrawingMLEGColorTransform> _EG_ColorTransforms = new ArrayList<DrawingMLEGColorTransform>();
    /**
     * Appends to the end of the public transform list.
     */
    public final void addColorTransform(DrawingMLEGColorTransform eg_ColorTransform) {
        _EG_ColorTransforms.add(eg_ColorTransform);
    }
    public String val = null;
    
}
