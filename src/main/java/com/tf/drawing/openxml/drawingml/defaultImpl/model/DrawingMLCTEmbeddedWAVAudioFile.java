/*
 * Holds the embedded file as a RelationshipRef in rembed, a name String and a boxed builtIn flag;
 * the audio data itself is not stored here.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.im.taghandlers.base.RelationshipRef;

/**
 * DrawingML CT_EmbeddedWAVAudioFile: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTEmbeddedWAVAudioFile extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public RelationshipRef rembed = null;
    public String name = null;
    public Boolean builtIn = null;
}
