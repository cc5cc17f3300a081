package com.tf.drawing.openxml.drawingml.defaultImpl.im;

/**
 * Hands the pictures that a DrawingML part refers to over to the document and tells their index
 * in the document's picture list.
 */
public interface BlipStore {

    /**
     * Adds the picture of a pattern fill to the document.
     *
     * @param patternIndex the pattern
     * @return the index of the picture
     */
    int getImageIndexFromPatternIndex(int patternIndex);

    /**
     * Adds the picture that the relationship points at to the document.
     *
     * @param relationId the relationship id (r:embed)
     * @return the index of the picture
     */
    int getImageIndexFromRelationId(String relationId);
}
