/*
 * Reads an effect reference element into a DrawingMLCTEffectReference, copying only its ref
 * attribute as a raw string. Only start is overridden, so child elements are handled by whatever
 * the base TagHandler does.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectReference;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * An Adapter to import EffectReference element.
 */
public final class EffectReferenceTagHandler extends TagHandler<DrawingMLCTEffectReference> {
   
    public EffectReferenceTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public void start(String uri, Attributes attrs) {

        super.start(uri, attrs);
        object = new DrawingMLCTEffectReference();

        // When ref is absent, the field keeps the default the model class gives it.
        if (attrs.getValue("ref") != null) {
            object.ref = attrs.getValue("ref");
        }
    }

}
