/*
 * Collects six lock flags and an extension list as public fields, with nothing here enforcing any
 * lock.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_GraphicalObjectFrameLocking: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTGraphicalObjectFrameLocking extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    /**
     * These are boxed Booleans, so null means the flag was never given, which is distinct from an
     * explicit false; the five fields below follow the same rule.
     */
    public Boolean noGrp = null;
    public Boolean noDrilldown = null;
    public Boolean noSelect = null;
    public Boolean noChangeAspect = null;
    public Boolean noMove = null;
    public Boolean noResize = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
