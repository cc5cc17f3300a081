/*
 * Fill style list that keeps fill property groups in insertion order; addFillProperties appends to
 * that public list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTFillStyleList extends DrawingMLObject {

    public final void addFillProperties(DrawingMLEGFillProperties props) {
        _EG_FillPropertiess.add(props);
    }
    
    public ArrayList<DrawingMLEGFillProperties> _EG_FillPropertiess = new ArrayList<DrawingMLEGFillProperties>();
}
