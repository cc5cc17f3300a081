/*
 * Reads a scheme color's val attribute and gathers its nested color transforms, following the same
 * two paths as the scRgb handler. Outside picture mode the DrawingMLCTSchemeColor model stores the
 * val string and each transform model. In picture mode a ColorContext starts from a base color
 * that refers to the scheme slot by its ColorSchemeKey ordinal, and each transform is merged into
 * it as its element ends.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * CT_SchemeColor
 */
public final class SchemeColorHandler extends TagHandler<DrawingMLCTSchemeColor> {
    /**
     * Created only in picture mode; null otherwise.
     */
    ColorContext pictureContext = null;

    public SchemeColorHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String uri, Attributes attrs) {
        super.start(uri, attrs);

        object = new DrawingMLCTSchemeColor();
        {
            String candidateValue = attrs.getValue("val");
            if (candidateValue != null) {
                object.val = candidateValue;
            }
        }

        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            this.pictureContext = new ColorContext();

            String id = this.object.val;

            // With no val attribute the context keeps no base color, and only the transforms are
            // merged into it.
            if (id != null) {
                // fromValue maps the attribute string to the enum; the MSOColor then stores that
                // key's ordinal as its value, so the ordinal order of ColorSchemeKey becomes part
                // of the stored color.
                ColorSchemeKey ret = ColorSchemeKey.fromValue(id);
                MSOColor color = new MSOColor(0);
                color.type = 8;
                color.value = ret.ordinal();
                pictureContext.baseColor = color;
            }
        }
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler handler) {
        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            if (name.equals("_EG_ColorTransform")) {
                ColorTransformHandler transformHandler = (ColorTransformHandler)handler;
                this.pictureContext.merge(transformHandler.pictureContext);
            }
        } else {
            if (name.equals("_EG_ColorTransform")) {
                DrawingMLEGColorTransform object = (DrawingMLEGColorTransform)handler.getObject();
                // Outside picture mode the model's addColorTransform receives each transform in
                // the order the elements end.
                this.object.addColorTransform(object);
            }
        }
    }

    @Override
    public final TagHandler getNewHandler(String name) {

        // As in the scRgb handler, a new ColorTransformHandler per child allows repeated
        // transforms, and the wrapper is kept only when it knows the element name.
        ColorTransformHandler newHandler = new ColorTransformHandler(getContext());
        TagHandler returnHandler = newHandler.getHandler(name);
        if (returnHandler != null) {
            newHandler.setParent(this);
            newHandler.start("_EG_ColorTransform", null);
            return returnHandler;
        }
        return null;
    }
}
