/*
 * Text body model: nullable body properties and list style, plus paragraphs in order in a public
 * list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTTextBody extends DrawingMLObject {

    public DrawingMLCTTextBodyProperties bodyPr = null;
    public DrawingMLCTTextListStyle lstStyle = null;

    public ArrayList<DrawingMLCTTextParagraph> ps = new ArrayList<DrawingMLCTTextParagraph>();

    
    /**
     * Leaves every field at its initializer: null properties and an empty paragraph list.
     */
    public DrawingMLCTTextBody() {

    }
}
