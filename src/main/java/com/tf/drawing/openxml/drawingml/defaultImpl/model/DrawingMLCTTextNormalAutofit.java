/*
 * Stores fontScale and lnSpcReduction, two percentage simple types; either may be null on its own
 * when its attribute is missing.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextFontScalePercent;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextSpacingPercent;

/**
 * DrawingML CT_TextNormalAutofit: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextNormalAutofit extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTTextFontScalePercent fontScale = null;
    public DrawingMLSTTextSpacingPercent lnSpcReduction = null;
}
