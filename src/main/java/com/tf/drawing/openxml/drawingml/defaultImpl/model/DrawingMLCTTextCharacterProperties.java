/*
 * Gathers run-level formatting: attribute values such as sz, b, i, u, strike, kern, cap, spc and
 * baseline, proofing and state flags, and children for the outline, fill, effects, highlight, four
 * font slots and two hyperlinks. Every field is a reference, so null means unset rather than false
 * or zero, and code that merges two instances must test against null, not against a default.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextFontSize;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextNonNegativePoint;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextPoint;

/**
 * DrawingML CT_TextCharacterProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextCharacterProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public Boolean kumimoji = null;
    public String lang = null;
    public String altLang = null;
    public DrawingMLSTTextFontSize sz = null;
    public Boolean b = null;
    public Boolean i = null;
    public String u = null;
    public String strike = null;
    public DrawingMLSTTextNonNegativePoint kern = null;
    public String cap = null;
    public DrawingMLSTTextPoint spc = null;
    public Boolean normalizeH = null;
    public DrawingMLSTPercentage baseline = null;
    public Boolean noProof = null;
    public Boolean dirty = null;
    public Boolean err = null;
    public Boolean smtClean = null;
    /**
     * Boxed Integer, so an absent smtId is null rather than 0.
     */
    public Integer smtId = null;
    public String bmk = null;
    public DrawingMLCTLineProperties ln = null;
    /**
     * Fill, effect and the two underline groups are EG wrappers; the chosen element sits in each
     * wrapper's object field.
     */
    public DrawingMLEGFillProperties _EG_FillProperties = null;
    public DrawingMLEGEffectProperties _EG_EffectProperties = null;
    public DrawingMLCTColor highlight = null;
    public DrawingMLEGTextUnderlineLine _EG_TextUnderlineLine = null;
    public DrawingMLEGTextUnderlineFill _EG_TextUnderlineFill = null;
    /**
     * latin, ea, cs and sym are four separate slots of the same type; setting one never fills the
     * others.
     */
    public DrawingMLCTTextFont latin = null;
    public DrawingMLCTTextFont ea = null;
    public DrawingMLCTTextFont cs = null;
    public DrawingMLCTTextFont sym = null;
    public DrawingMLCTHyperlink hlinkClick = null;
    public DrawingMLCTHyperlink hlinkMouseOver = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
