/*
 * On start, builds an enabled glow with the radius and stores it only when the parent is
 * effectLst. At the end, the colour and alpha the colour child left in ShapeProperties complete
 * it. The colour slot is then cleared.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.GlowFormat;

import org.xml.sax.Attributes;

/**
 * a:glow in an effect list: a glow of the given radius (EMU) whose colour and opacity come from
 * its colour child (the ShapeSaxHandler twin of GlowEffectHandler).
 */
final class GlowHandler extends BaseDrawingHandler {
    public GlowHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        // A missing rad gives a radius of 0. A non-numeric rad makes Long.parseLong throw
        // NumberFormatException.
        long rad = 0;
        if (attributes.getValue("rad") != null) {
            rad = Long.parseLong(attributes.getValue("rad"));
        }
        GlowFormat glow = new GlowFormat();
        glow.setBooleanProperty(GlowFormat.enabled, true);
        glow.setLongProperty(GlowFormat.radius, rad);
        // Under any other parent the glow is built and then dropped.
        if (getParentTag().equals("effectLst")) {
            getShapeProperties().glow = glow;
        }
    }

    @Override
    public final void onEndElement(String localName) {
        ShapeProperties properties = getShapeProperties();
        if (getParentTag().equals("effectLst") && properties.glow != null) {
            properties.glow.setColor(properties.color);
            // The opacity is the alpha over 255. For example, 255 gives 1.0 and 64 gives about
            // 0.251.
            properties.glow.setDoubleProperty(GlowFormat.opacity, properties.alphaValue() / 255.0);
        }
        properties.color = null;
    }
}
