/*
 * Pairs a column index, idx, with a color choice wrapper; the color itself sits one level deeper,
 * in _EG_ColorChoice.object.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTStyleMatrixColumnIndex;

/**
 * DrawingML CT_StyleMatrixReference: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTStyleMatrixReference extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTStyleMatrixColumnIndex idx = null;
    /**
     * Null when no color child was read, even if idx is set.
     */
    public DrawingMLEGColorChoice _EG_ColorChoice = null;
}
