/*
 * Parses a preset colour element into either a ColorContext in PICTURE mode or a
 * DrawingMLCTPresetColor model that holds the preset name and its colour transforms. In PICTURE
 * mode, start resolves the preset name to an RGB value through PresetColorConverter and wraps it
 * as the base colour. Child transform elements are not created directly. Instead, getNewHandler
 * asks a fresh ColorTransformHandler for the child handler and registers that handler under the
 * tag name _EG_ColorTransform, the name notifyElementEnd looks for. notifyElementEnd then merges
 * the transform's picture context or appends its model object.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.PresetColorConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import com.tf.awt.Color;

import org.xml.sax.Attributes;

/**
 * Handler for DrawingML:CT_PresetColor
 */
public final class PresetColorHandler extends TagHandler<DrawingMLCTPresetColor> {
    /**
     * Package-private and set in start only when the context type is PICTURE; otherwise it stays
     * null.
     */
    ColorContext colorContext = null;

    /**
     * Constructor
     */
    public PresetColorHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    /**
     * Handle the start tag.
     */
    public final void start(String elementName, Attributes attrs) {
        super.start(elementName, attrs);

        // create a model object
        this.object = new DrawingMLCTPresetColor();

        // val
        String attr = attrs.getValue("val");
        if (attr != null) {
            object.val = attr;
        }

        if (getContext().type == Type.PICTURE) {
            colorContext = new ColorContext();
            // Without val no RGB lookup is made, and baseColor keeps the ColorContext default.
            if (object.val != null) {
                int rgb = PresetColorConverter.getRgb(object.val);
                colorContext.baseColor = new MSOColor(new Color(rgb));
            }
        }
    }

    @Override
    /**
     * configure the element according to the embedded handler.
     */
    public final void notifyElementEnd(String tagName, TagHandler handler) {
        if (getContext().type == Type.PICTURE) {
            if (tagName.equals("_EG_ColorTransform")) {
                // Each finished transform handler's picture context is merged into this one colour
                // context.
                colorContext.merge(((ColorTransformHandler)handler).pictureContext);
            }
        } else {
            if (tagName.equals("_EG_ColorTransform")) {
                DrawingMLEGColorTransform egColorTransform = (DrawingMLEGColorTransform)handler.getObject();
                // Transforms are appended to a list, so every transform child that reaches here is
                // kept, not only the last.
                object._EG_ColorTransforms.add(egColorTransform);
            }
        }
    }

    @Override
    /**
     * get the handler and create a child handler.
     * 
     * The difference between this overriding method is creating <ColorTransformHandler> not directly but indirectly.
     */
    public final TagHandler getNewHandler(String name) {
        TagHandler newHandler = null;

        // let a color transform handler provide the child handler
        ColorTransformHandler dummyHandler = new ColorTransformHandler(getContext());
        // The ColorTransformHandler chooses the real child handler by name; a null result means
        // nothing else is set up and null is returned.
        newHandler = dummyHandler.getHandler(name);
        if (newHandler != null) {
            // The intermediate handler is attached to this handler and started only when a child
            // was found, using null attributes because no real element backs it.
            dummyHandler.setParent(this);
            dummyHandler.start("_EG_ColorTransform", null);
        }

        return newHandler;
    }

    // end of Handler
}
