/*
 * Reads a color given as r, g and b percentage attributes and gathers the color transforms nested
 * inside it. Outside picture mode the DrawingMLCTScRgbColor model collects each transform model.
 * In picture mode a ColorContext is built instead: its base color is resolved once in start, and
 * each transform is merged into it as that transform's element ends. Child elements reach this
 * handler through a ColorTransformHandler wrapper that getNewHandler creates, starts and makes a
 * child of this handler, so start must run before any transform is reported.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.RgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingColorResolver;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.util.FillPropertyUtils;

import org.xml.sax.Attributes;

/**
 * CT_ScRgbColor
 */
public final class ScRgbColorHandler extends TagHandler<DrawingMLCTScRgbColor> {
    /**
     * Built only in picture mode and null otherwise; it holds the resolved base color and
     * everything merged in from transforms.
     */
    ColorContext pictureContext = null;

    public ScRgbColorHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String uri, Attributes attrs) {
        super.start(uri, attrs);

        object = new DrawingMLCTScRgbColor();
        {
            String candidateValue = attrs.getValue("r");
            if (candidateValue != null) {
                // Each channel is parsed only when its attribute is present; a missing one leaves
                // the model field at its default.
                object.r = DrawingMLSTPercentage.parse(candidateValue);
            }
        }
        {
            String candidateValue = attrs.getValue("g");
            if (candidateValue != null) {
                object.g = DrawingMLSTPercentage.parse(candidateValue);
            }
        }
        {
            String candidateValue = attrs.getValue("b");
            if (candidateValue != null) {
                object.b = DrawingMLSTPercentage.parse(candidateValue);
            }
        }
        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            this.pictureContext = new ColorContext();

            {
                // The base color is resolved from the r, g and b values just parsed, so it
                // reflects the attributes alone; transforms arrive later and are merged on top.
                RgbColor scRgbColor = DrawingColorResolver.resolve(FillPropertyUtils.toRgbColor(this.object));
                MSOColor msoColor = new MSOColor(scRgbColor.toRgb());
                pictureContext.baseColor = msoColor;
            }
        }
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler handler) {
        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            if (name.equals("_EG_ColorTransform")) {
                ColorTransformHandler transformHandler = (ColorTransformHandler)handler;
                // Transforms are merged into the context in the order their elements end.
                this.pictureContext.merge(transformHandler.pictureContext);
            }
        } else {
            if (name.equals("_EG_ColorTransform")) {
                DrawingMLEGColorTransform object = (DrawingMLEGColorTransform)handler.getObject();
                // Outside picture mode each transform model is appended to the list, keeping
                // document order.
                this.object._EG_ColorTransforms.add(object);
            }
        }
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        // A fresh wrapper is made for every child element, so any number of transforms is
        // accepted; when getHandler yields null for the name, the element is not handled here and
        // the wrapper is dropped.
        ColorTransformHandler newHandler = new ColorTransformHandler(getContext());
        TagHandler returnHandler = newHandler.getHandler(name);
        if (returnHandler != null) {
            newHandler.setParent(this);
            // The wrapper is started under the group name with no attributes, the same name
            // notifyElementEnd checks for, while the returned inner handler parses the element
            // itself.
            newHandler.start("_EG_ColorTransform", null);
            return returnHandler;
        }
        return null;
    }
}
