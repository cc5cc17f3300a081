/*
 * Lets shape code reach the owning document. The ID map and the default shape must be supplied.
 * getPictureStore falls back to null, so callers must handle a model without pictures.
 */
package com.tf.drawing;

/**
 * The document that owns the drawings: it hands out the shape IDs and the default shape format.
 */
public interface DrawingModel {

    /**
     * @return the map of the drawings and the shape IDs they use
     */
    DrawingIDMap getDrawingIDMap();

    /**
     * @return the shape whose properties are the defaults of new shapes
     */
    IShape getDefaultShape();

    /**
     * Releases what the document holds.
     */
    void dispose();

    /**
     * @return the pictures of the document (the blip store), or null for a model without one
     */
    default PictureStore getPictureStore() {
        return null;
    }
}
