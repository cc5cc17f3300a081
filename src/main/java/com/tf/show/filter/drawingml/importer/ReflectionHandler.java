/*
 * Builds a new reflection format from the element's attributes when it starts directly in an
 * effect list, and stores it on the shape properties; elsewhere the element is ignored. The
 * integer attributes fall back to fixed defaults, while dist and blurRad are written only when
 * present.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.ReflectionFormat;

import org.xml.sax.Attributes;

/**
 * a:reflection in an effect list. The attributes go to the ReflectionFormat slots the renderers
 * read them from (DrawingImageManager): fadeDir intKeyOne, stA intKeyTwo, endA intKeyThree, dir
 * intKeyFour, sx/sy intKeyFive/Six, kx/ky intKeySeven/Eight, stPos/endPos intKeyNine/Ten, dist
 * longKeyFirst, blurRad longKeySecond; firstBooleanKey turns it on.
 */
final class ReflectionHandler extends BaseDrawingHandler {
    public ReflectionHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    /**
     * Returns the parsed attribute, or the default when the attribute is absent. A non-integer
     * value makes Integer.parseInt throw NumberFormatException.
     */
    private static int intValue(Attributes attributes, String name, int defaultValue) {
        String value = attributes.getValue(name);
        return value != null ? Integer.parseInt(value) : defaultValue;
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        if (!getParentTag().equals("effectLst")) {
            return;
        }
        ReflectionFormat reflection = new ReflectionFormat();
        // The enable flag is set before any attribute is read, so a bare element still gives an
        // active reflection that uses all the defaults.
        reflection.setFirstBooleanKey(true);
        // defaults of CT_ReflectionEffect
        reflection.setIntKeyOne(intValue(attributes, "fadeDir", 5400000));
        reflection.setIntKeyTwo(intValue(attributes, "stA", 100000));
        reflection.setIntKeyThree(intValue(attributes, "endA", 0));
        reflection.setIntKeyFour(intValue(attributes, "dir", 0));
        reflection.setIntKeyFive(intValue(attributes, "sx", 100000));
        reflection.setIntKeySix(intValue(attributes, "sy", 100000));
        reflection.setIntKeySeven(intValue(attributes, "kx", 0));
        reflection.setIntKeyEight(intValue(attributes, "ky", 0));
        reflection.setIntKeyNine(intValue(attributes, "stPos", 0));
        // With no attributes, the reflection spans positions 0 to 100000, its alpha goes from
        // 100000 to 0, and both scales are 100000.
        reflection.setIntKeyTen(intValue(attributes, "endPos", 100000));
        // Absent distance and blur are not written, so they keep whatever a new ReflectionFormat
        // starts with.
        if (attributes.getValue("dist") != null) {
            reflection.setLongKeyFirst(Long.parseLong(attributes.getValue("dist")));
        }
        if (attributes.getValue("blurRad") != null) {
            reflection.setLongKeySecond(Long.parseLong(attributes.getValue("blurRad")));
        }
        getShapeProperties().reflection = reflection;
    }
}
