/*
 * Text paragraph model: nullable paragraph properties and end-of-paragraph run properties around
 * an ordered list of text runs.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTTextParagraph extends DrawingMLObject {
    
    public DrawingMLCTTextParagraphProperties pPr = null;
    public ArrayList<DrawingMLEGTextRun> _EG_TextRuns = new ArrayList<DrawingMLEGTextRun>();
    public DrawingMLCTTextCharacterProperties endParaRPr = null;
    
}
