/*
 * Blip model object with an ordered list of sequence choices, plus an extension list and string
 * attributes that stay null until assigned.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTBlip extends DrawingMLObject {
    
    public ArrayList<DrawingMLCTBlipSequenceChoice> _CT_BlipSequenceChoices = new ArrayList<DrawingMLCTBlipSequenceChoice>();
    
    
    public DrawingMLCTOfficeArtExtensionList extLst = null;
    public String cstate = null;
    public String embed = null;
    private String link = null;
    private int blipIndex = -1;

    /**
     * Returns the private index as stored, which starts at -1.
     */
    public int getBlipIndex() {
        return blipIndex;
    }

}
