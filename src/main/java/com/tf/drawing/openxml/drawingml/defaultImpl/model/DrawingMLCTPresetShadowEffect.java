/*
 * Combines a color-choice group, an unchecked preset string, a distance and a direction as public
 * fields with no logic.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * DrawingML CT_PresetShadowEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPresetShadowEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLEGColorChoice _EG_ColorChoice = null;
    /**
     * prst is a plain string, and nothing here maps it to concrete shadow settings.
     */
    public String prst = null;
    public DrawingMLSTPositiveCoordinate dist = null;
    public DrawingMLSTPositiveFixedAngle dir = null;
}
