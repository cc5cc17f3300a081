/*
 * Stores a link reference, string attributes, three flags and an optional sound as public fields.
 * Nothing here resolves rid or checks that the strings are well formed.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.im.taghandlers.base.RelationshipRef;

/**
 * DrawingML CT_Hyperlink: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTHyperlink extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public RelationshipRef rid = null;
    public String invalidUrl = null;
    public String action = null;
    public String tgtFrame = null;
    public String tooltip = null;
    /**
     * All three flags are boxed Booleans, so null stays distinct from false.
     */
    public Boolean history = null;
    public Boolean highlightClick = null;
    public Boolean endSnd = null;
    public DrawingMLCTEmbeddedWAVAudioFile snd = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
