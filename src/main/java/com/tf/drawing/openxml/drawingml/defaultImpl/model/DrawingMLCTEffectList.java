/*
 * Has one slot for each of eight effect kinds, so an instance holds at most one effect of each
 * kind.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_EffectList: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTEffectList extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    /**
     * The slots are independent of each other, and a slot for an effect that was not read stays
     * null.
     */
    public DrawingMLCTBlurEffect blur = null;
    public DrawingMLCTFillOverlayEffect fillOverlay = null;
    public DrawingMLCTGlowEffect glow = null;
    public DrawingMLCTInnerShadowEffect innerShdw = null;
    public DrawingMLCTOuterShadowEffect outerShdw = null;
    public DrawingMLCTPresetShadowEffect prstShdw = null;
    public DrawingMLCTReflectionEffect reflection = null;
    public DrawingMLCTSoftEdgesEffect softEdge = null;
}
