/*
 * Holds one paragraph-properties object for defPPr and one for each of lvl1pPr through lvl9pPr,
 * plus an extension list. The levels are separate fields rather than an array, so code that picks
 * a level by number must map the number to the field itself; any level left null carries no
 * settings.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_TextListStyle: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextListStyle extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTTextParagraphProperties defPPr = null;
    public DrawingMLCTTextParagraphProperties lvl1pPr = null;
    public DrawingMLCTTextParagraphProperties lvl2pPr = null;
    public DrawingMLCTTextParagraphProperties lvl3pPr = null;
    public DrawingMLCTTextParagraphProperties lvl4pPr = null;
    public DrawingMLCTTextParagraphProperties lvl5pPr = null;
    public DrawingMLCTTextParagraphProperties lvl6pPr = null;
    public DrawingMLCTTextParagraphProperties lvl7pPr = null;
    public DrawingMLCTTextParagraphProperties lvl8pPr = null;
    public DrawingMLCTTextParagraphProperties lvl9pPr = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
