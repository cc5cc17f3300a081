/*
 * Reads an HSL color element: start parses the hue, sat and lum attributes into a
 * DrawingMLCTHslColor and, in picture imports, creates a ColorContext. Each child color transform
 * is read through a ColorTransformHandler. Picture imports merge that handler's context into the
 * ColorContext, while other imports append the parsed transform to the model's list in document
 * order. buildPictureColor then converts the stored HSL values to RGB and sets the result as the
 * context's base color.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.common.awt.ColorConverter;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHslColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import com.tf.awt.Color;

import org.xml.sax.Attributes;

/**
 * Handler for the CT_HslColor
 */
public final class HslColorTagHandler extends TagHandler<DrawingMLCTHslColor>{

    // pictureContext
    private ColorContext pictureContext = null;

    public HslColorTagHandler(DrawingMLImportContext context){
        super(context);
    }

    @Override
    public void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        object = new DrawingMLCTHslColor();

        String value = null;

        //атрибут hue
        value = attributes.getValue("hue");
        if (value != null) {
            object.hue = DrawingMLSTPositiveFixedAngle.valueOf(value);
        }

        //атрибут sat
        value = attributes.getValue("sat");
        if (value != null) {
            object.sat = DrawingMLSTPercentage.valueOf(value);
        }

        //атрибут lum
        value = attributes.getValue("lum");
        if (value != null) {
            object.lum = DrawingMLSTPercentage.valueOf(value);
        }

        // Only picture imports get a context, and buildPictureColor writes into it, so that method
        // relies on a picture import.
        if(getContext().type == Type.PICTURE) {
            pictureContext = new ColorContext();
        }
    }

    @Override
    public void notifyElementEnd(String uri, TagHandler handler) {
        if(getContext().type == Type.PICTURE) {
            if(uri.equals("_EG_ColorTransform")){
                ColorTransformHandler colorTransformHandler = (ColorTransformHandler)handler;
                pictureContext.merge(colorTransformHandler.pictureContext);
            }
        }else{
            if(uri.equals("_EG_ColorTransform")){
                object._EG_ColorTransforms.add((DrawingMLEGColorTransform)handler.getObject());
            }
        }
    }

    /**
     * Creates the color transform handler for the given child tag, or returns
     * null if the tag is not a color transform.
     */
    @Override
    public TagHandler getNewHandler(String uri) {
        TagHandler taghandler = null;

        // There is no once-only flag: any number of transforms is accepted, each through a new
        // wrapper that is started under the pseudo-tag name notifyElementEnd matches.
        ColorTransformHandler handler = new ColorTransformHandler(getContext());
        if (( taghandler = handler.getHandler(uri)) != null ){
            handler.setParent(this);
            ColorTransformHandler colorTransformHandler = handler;
            colorTransformHandler.start("_EG_ColorTransform", null);

            return taghandler;
        }
        return null;
    }

    /**
     * Builds the picture color.
     */
    public ColorContext buildPictureColor() {

        // Hue is passed in degrees, and sat and lum as fractions, each from its type's own
        // conversion; all three must have been present in the tag, since each is dereferenced
        // here.
        float[] rgb =
                ColorConverter.hslToRgb(object.hue.value.toDegrees(),
                        object.sat.toFraction(),
                        object.lum.toFraction());
        Color color = new Color(rgb[0], rgb[1], rgb[2]);
        // Only the base color field is replaced; whatever the merges added to the context stays in
        // it.
        pictureContext.baseColor = new MSOColor(color);

        return pictureContext;
    }
}
