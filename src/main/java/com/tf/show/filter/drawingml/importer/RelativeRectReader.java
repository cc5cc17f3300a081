/*
 * Static, non-instantiable helper that reads the four inset attributes into one RatioBounds.
 * SourceRectHandler and TileRectHandler share it, and each decides how to use the four values.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.RatioBounds;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

import org.xml.sax.Attributes;

/**
 * Reads a CT_RelativeRect (l, t, r, b: insets in thousandths of a percent, 0 when absent) as the
 * fractions of a RatioBounds, the way the gradient model keeps fillToRect/tileRect.
 */
final class RelativeRectReader {
    private RelativeRectReader() {
    }

    private static double inset(Attributes attributes, String name) {
        String value = attributes.getValue(name);
        // DrawingMLSTPercentage.parse does the unit conversion, and its float result is widened to
        // double. A missing attribute counts as no inset, 0.0.
        return value != null ? DrawingMLSTPercentage.parse(value).floatValue() : 0.0;
    }

    static RatioBounds read(Attributes attributes) {
        return new RatioBounds(inset(attributes, "l"), inset(attributes, "t"), inset(attributes, "r"), inset(attributes, "b"));
    }
}
