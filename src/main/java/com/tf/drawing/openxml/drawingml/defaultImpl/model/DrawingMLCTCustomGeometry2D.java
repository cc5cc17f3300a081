/*
 * Collects rect, pathLst, the two guide lists avLst and gdLst of the same type, ahLst and cxnLst;
 * nothing here evaluates guides or paths, it only links the parsed children.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_CustomGeometry2D: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTCustomGeometry2D extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTGeomRect rect = null;
    public DrawingMLCTPath2DList pathLst = null;
    public DrawingMLCTGeomGuideList avLst = null;
    public DrawingMLCTGeomGuideList gdLst = null;
    public DrawingMLCTAdjustHandleList ahLst = null;
    public DrawingMLCTConnectionSiteList cxnLst = null;
}
