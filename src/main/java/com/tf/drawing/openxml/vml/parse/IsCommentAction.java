package com.tf.drawing.openxml.vml.parse;

import org.xml.sax.Attributes;

/**
 * iscomment: marks the current shape as the frame of a cell comment. The document reader matches
 * comment frames to their comments by itself (by the anchor of the frame), so the mark adds
 * nothing to the shape.
 */
final class IsCommentAction extends VmlElementHandler {

    IsCommentAction(VmlShapeHandler context) {
        super(context);
    }

    @Override
    public void startElement(String uri, Attributes attrs) {
    }
}
