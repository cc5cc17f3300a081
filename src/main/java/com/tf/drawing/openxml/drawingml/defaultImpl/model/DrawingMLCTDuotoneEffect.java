/*
 * Duotone effect model that holds its color choices in insertion order in a public list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTDuotoneEffect extends DrawingMLObject {
    public ArrayList<DrawingMLEGColorChoice> _EG_ColorChoices = new ArrayList<DrawingMLEGColorChoice>();
}
