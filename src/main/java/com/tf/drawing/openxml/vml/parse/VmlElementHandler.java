/*
 * Base of the per-element VML handlers; it hands the parent tags under which an element is read on
 * to ElementHandler.
 */
package com.tf.drawing.openxml.vml.parse;

import com.tf.common.openxml.ElementHandler;

/**
 * A handler of one VML element (fill, stroke, shadow, textbox, a shape...) that applies the
 * element to the shape the {@link VmlShapeHandler} is reading.
 */
abstract class VmlElementHandler extends ElementHandler {

    /**
     * The handler is not stored and no parent tags are set, so subclasses keep their own reference
     * to it.
     */
    VmlElementHandler(VmlShapeHandler context) {
        super(new String[0]);
    }

    /**
     * @param parentTags the tags under which the element is read
     */
    VmlElementHandler(String[] parentTags) {
        super(parentTags);
    }
}
