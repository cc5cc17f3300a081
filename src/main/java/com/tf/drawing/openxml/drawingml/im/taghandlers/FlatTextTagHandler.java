/*
 * Reads a flat-text element into a DrawingMLCTFlatText, taking its optional z attribute as a
 * coordinate parsed by DrawingMLSTCoordinate.parse.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFlatText;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

import org.xml.sax.Attributes;

/**
 * An Adapter to import FlatText element.
 */
public final class FlatTextTagHandler extends TagHandler<DrawingMLCTFlatText> {

    public FlatTextTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public void start(String uri, Attributes attrs) {

        super.start(uri, attrs);
        object = new DrawingMLCTFlatText();

        // z is parsed only when present, so parse never sees null and a missing z keeps the model
        // default.
        if (attrs.getValue("z") != null) {
            object.z = DrawingMLSTCoordinate.parse(attrs.getValue("z"));
        }
    }
}
