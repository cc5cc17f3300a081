/*
 * Builds the outer shadow in two phases. The start creates it from dist and dir and stores it on
 * the shape properties. The end copies the shared colour and alpha onto it, after the colour child
 * has filled them in.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.OuterShadowFormat;

import org.xml.sax.Attributes;

/**
 * a:prstShdw in an effect list: a preset shadow read as an outer shadow at the given distance
 * (EMU) and direction (60000ths of a degree); its colour child gives colour and opacity.
 */
final class PresetShadowHandler extends BaseDrawingHandler {
    public PresetShadowHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        // Only a prstShdw whose parent is effectLst makes a shadow; elsewhere the start does
        // nothing.
        if (!getParentTag().equals("effectLst")) {
            return;
        }
        OuterShadowFormat shadow = new OuterShadowFormat();
        shadow.setRotateWithShape(true);
        long dist = 0;
        double dir = 0;
        if (attributes.getValue("dist") != null) {
            dist = Long.parseLong(attributes.getValue("dist"));
            shadow.setDistance(dist);
        }
        if (attributes.getValue("dir") != null) {
            dir = Integer.parseInt(attributes.getValue("dir")) / 60000.0;
            shadow.setDirection(dir);
        }
        // Splits the polar distance into x and y offsets. For example, dist 38100 with dir 5400000
        // (90 degrees) gives offsetX 0 after the int cast and offsetY 38100. A missing attribute
        // leaves both values at 0.
        shadow.setOffsetX((int) (dist * Math.cos(dir * Math.PI / 180)));
        shadow.setOffsetY((int) (dist * Math.sin(dir * Math.PI / 180)));
        getShapeProperties().outerShadow = shadow;
    }

    @Override
    public final void onEndElement(String localName) {
        ShapeProperties properties = getShapeProperties();
        if (getParentTag().equals("effectLst") && properties.outerShadow != null) {
            properties.outerShadow.setColorPrimary(properties.color);
            // The alpha value is divided by 255, so 255 gives a scale of 1.0 and 128 about 0.502.
            properties.outerShadow.setScale(properties.alphaValue() / 255.0);
        }
        // The colour is cleared on every end, even outside an effect list, so it cannot carry into
        // the next element that reads the shared colour.
        properties.color = null;
    }
}
