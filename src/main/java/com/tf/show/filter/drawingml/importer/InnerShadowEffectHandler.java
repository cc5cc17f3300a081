/*
 * On start, builds an enabled inner shadow from the attributes that are present and stores it only
 * when the parent is effectLst. At the end, the colour and alpha the colour child left in
 * ShapeProperties complete it. The colour slot is then cleared for every parent.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import org.xml.sax.Attributes;

/**
 * a:innerShdw in an effect list for ShapeSaxHandler's table (HandlerContext's twin:
 * InnerShadowHandler): blur radius, distance (EMU) and direction; its colour child gives colour and
 * opacity at the end.
 */
final class InnerShadowEffectHandler extends BaseDrawingHandler {
    public InnerShadowEffectHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        InnerShadowFormat innerShadow = new InnerShadowFormat();
        innerShadow.setEnabled(true);
        // A missing attribute leaves the InnerShadowFormat default for that setting. Each value is
        // parsed as its DrawingML simple type, not with plain Integer parsing.
        if (attributes.getValue("blurRad") != null) {
            innerShadow.setBlurRadius(DrawingMLSTPositiveCoordinate.parse(attributes.getValue("blurRad")).value.longValue());
        }
        if (attributes.getValue("dir") != null) {
            // The direction is kept as the int the fixed-angle type parses, with no division by
            // 60000 here.
            innerShadow.setDirection(DrawingMLSTPositiveFixedAngle.parse(attributes.getValue("dir")).value.value.intValue());
        }
        if (attributes.getValue("dist") != null) {
            innerShadow.setDistance(DrawingMLSTPositiveCoordinate.parse(attributes.getValue("dist")).value);
        }
        // Under any other parent the shadow is built and then dropped.
        if (getParentTag().equals("effectLst")) {
            getShapeProperties().innerShadow = innerShadow;
        }
    }

    @Override
    public final void onEndElement(String localName) {
        ShapeProperties properties = getShapeProperties();
        // The effectLst check is repeated, so a shadow left over from an earlier effect list is
        // not recoloured from another parent.
        if (getParentTag().equals("effectLst") && properties.innerShadow != null) {
            properties.innerShadow.setColor(properties.color);
            // The opacity is the alpha over 255. For example, 255 gives 1.0 and 128 gives about
            // 0.502.
            properties.innerShadow.setDoubleProperty(InnerShadowFormat.OPACITY_KEY, properties.alphaValue() / 255.0);
        }
        properties.color = null;
    }
}
