/*
 * Collects the body-level text settings of a shape: the rot angle, overflow and wrap strings, vert
 * type, the lIns, tIns, rIns and bIns coordinates, numCol and spcCol, anchoring flags and the
 * optional warp, autofit, 3D scene and extension children. Boolean attributes are boxed and
 * enumerated ones kept as strings, so null marks an attribute that was not present, which a reader
 * must handle apart from false or an explicit value. Choice groups such as autofit and 3D text are
 * EG wrappers whose object field holds the chosen element.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextColumnCount;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextVerticalType;

/**
 * DrawingML CT_TextBodyProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextBodyProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTAngle rot = null;
    public Boolean spcFirstLastPara = null;
    public String vertOverflow = null;
    public String horzOverflow = null;
    public DrawingMLSTTextVerticalType vert = null;
    public String wrap = null;
    /**
     * The four coordinates share one type and are set independently; any subset of them may be
     * null.
     */
    public DrawingMLSTCoordinate32 lIns = null;
    public DrawingMLSTCoordinate32 tIns = null;
    public DrawingMLSTCoordinate32 rIns = null;
    public DrawingMLSTCoordinate32 bIns = null;
    public DrawingMLSTTextColumnCount numCol = null;
    public DrawingMLSTPositiveCoordinate32 spcCol = null;
    public Boolean rtlCol = null;
    public Boolean fromWordArt = null;
    public String anchor = null;
    public Boolean anchorCtr = null;
    public Boolean forceAA = null;
    public Boolean upright = null;
    public Boolean compatLnSpc = null;
    public DrawingMLCTPresetTextShape prstTxWarp = null;
    public DrawingMLEGTextAutofit _EG_TextAutofit = null;
    public DrawingMLCTScene3D scene3d = null;
    public DrawingMLEGText3D _EG_Text3D = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
