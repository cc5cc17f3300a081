/*
 * Bundles two settings shared by the handlers of one import: the kind of result to build and the
 * picture store. Both fields are final and set only in the constructor, so a context cannot change
 * mode partway through an import; a different mode needs a new instance.
 */
package com.tf.drawing.openxml.drawingml.im;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.BlipStore;

/**
 * What the DrawingML tag handlers of one import share: what they build, and where the pictures
 * they meet go.
 */
public class DrawingMLImportContext {

    /**
     * What the handlers build.
     */
    public enum Type {
        /** the shapes and formats of the drawing model (fill, line, effect and picture contexts) */
        PICTURE,
        /** only the DrawingML model objects, held for a later conversion */
        ELEMENT_HOLDER,
        /** the theme of a document */
        THEME,
        /** the model objects of a presentation */
        SHOW
    }

    /** what the handlers build */
    public final Type type;

    /** where the pictures go; may be null, then pictures are not resolved */
    public final BlipStore relationMapper;

    /**
     * No argument is checked: type may arrive null, and a null relationMapper is accepted as its
     * field comment allows.
     */
    public DrawingMLImportContext(Type type, BlipStore relationMapper) {
        this.type = type;
        this.relationMapper = relationMapper;
    }
}
