/*
 * Collects paragraph formatting: marL, marR, lvl, indent, algn, defTabSz, direction and line-break
 * flags, three spacing children, the four bullet choice groups, a tab stop list, default run
 * properties and extensions. Boolean fields are boxed, so null means the attribute was absent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextIndent;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextIndentLevelType;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextMargin;

/**
 * DrawingML CT_TextParagraphProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextParagraphProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTTextMargin marL = null;
    public DrawingMLSTTextMargin marR = null;
    public DrawingMLSTTextIndentLevelType lvl = null;
    public DrawingMLSTTextIndent indent = null;
    public String algn = null;
    public DrawingMLSTCoordinate32 defTabSz = null;
    public Boolean rtl = null;
    public Boolean eaLnBrk = null;
    public String fontAlgn = null;
    public Boolean latinLnBrk = null;
    public Boolean hangingPunct = null;
    /**
     * lnSpc, spcBef and spcAft share DrawingMLCTTextSpacing, whose object field holds the chosen
     * spacing element, such as a DrawingMLCTTextSpacingPercent or a DrawingMLCTTextSpacingPoint.
     */
    public DrawingMLCTTextSpacing lnSpc = null;
    public DrawingMLCTTextSpacing spcBef = null;
    public DrawingMLCTTextSpacing spcAft = null;
    /**
     * Each bullet group is its own wrapper, so color, size, typeface and bullet kind are set
     * independently; a null wrapper means no choice was read for that group.
     */
    public DrawingMLEGTextBulletColor _EG_TextBulletColor = null;
    public DrawingMLEGTextBulletSize _EG_TextBulletSize = null;
    public DrawingMLEGTextBulletTypeface _EG_TextBulletTypeface = null;
    public DrawingMLEGTextBullet _EG_TextBullet = null;
    public DrawingMLCTTextTabStopList tabLst = null;
    public DrawingMLCTTextCharacterProperties defRPr = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
