/*
 * Links a blip, an optional source rectangle and a fill-mode group with dpi and rotWithShape,
 * which are boxed so that an absent value stays distinguishable from zero or false.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_BlipFillProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTBlipFillProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public Integer dpi = null;
    public Boolean rotWithShape = null;
    public DrawingMLCTBlip blip = null;
    public DrawingMLCTRelativeRect srcRect = null;
    public DrawingMLEGFillModeProperties _EG_FillModeProperties = null;
}
