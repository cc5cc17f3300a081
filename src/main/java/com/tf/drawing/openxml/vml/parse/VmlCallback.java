package com.tf.drawing.openxml.vml.parse;

import com.tf.awt.Rectangle;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;

/**
 * What the document reader gives the VML shape reader: it takes the shapes read and the
 * pictures they use, and makes the bounds of a shape in the document's terms.
 */
public interface VmlCallback {

    /**
     * A shape begins; its properties follow.
     *
     * @param zIndex the drawing order of the shape (its z-index, 0 if none)
     */
    void startShape(IShape shape, int zIndex);

    /**
     * The shape is read completely.
     */
    void endShape(IShape shape);

    /**
     * @param bounds the rectangle of the shape as the VML style gives it
     * @param group the group that holds the shape, or null
     * @return the bounds of the shape
     */
    ShapeBounds createBounds(Rectangle bounds, GroupShape group);

    /**
     * Adds the picture that the relationship points at.
     *
     * @return the index of the picture
     */
    int addBlip(String relationId) throws Exception;

    /**
     * Adds a picture read from elsewhere.
     *
     * @return the index of the picture
     */
    int addBlip(TFPicture picture);

    /**
     * The shape holds a text box.
     */
    void addTextbox();
}
