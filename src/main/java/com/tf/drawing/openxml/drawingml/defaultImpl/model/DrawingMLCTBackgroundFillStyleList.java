/*
 * Background fill style list that keeps fill property groups in insertion order in one public
 * list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTBackgroundFillStyleList extends DrawingMLObject {
    /**
     * Appends to the end of the same list that callers may also edit directly.
     */
    public final void addFillProperties(DrawingMLEGFillProperties props) {
        _EG_FillPropertiess.add(props);
    }
    
    public ArrayList<DrawingMLEGFillProperties> _EG_FillPropertiess = new ArrayList<DrawingMLEGFillProperties>();
}
