/*
 * Handles an element without building a model object. start only runs the base TagHandler start,
 * and nothing else is overridden, so child handling and the object are whatever the base class
 * gives.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * An Adapter that creates no model object for its element.
 */
public final class PassThroughTagHandler extends TagHandler<Object> {

    public PassThroughTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public void start(String uri, Attributes attrs) {

        // Unlike the other handlers, no object is assigned after super.start.
        super.start(uri, attrs);
    }
}
