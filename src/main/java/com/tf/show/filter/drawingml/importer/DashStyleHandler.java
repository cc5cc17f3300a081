/*
 * Maps a preset dash name from the val attribute onto the integer dash type of the LineFormat
 * shared through ShapeProperties.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.LineFormat;

import org.xml.sax.Attributes;

final class DashStyleHandler extends BaseDrawingHandler {

    public DashStyleHandler(ShapeSaxHandler psh) {
        super(psh, new String[0]);
    }

    @Override
    public final void onStartElement(String qName, Attributes attributes) {

        if (attributes.getValue("val") != null) {
            String value = attributes.getValue("val");

            LineFormat formatter = getShapeProperties().lineFormat;
            // Each name maps to a fixed code in the order listed, from solid as 0 up to
            // lgDashDotDot as 10; an unrecognized name or a missing val leaves the dash type
            // unchanged, and lineFormat is only dereferenced when a name matches.
            if ("solid".equals(value)) {
                formatter.setDashType(0);
            } else if ("sysDash".equals(value)) {
                formatter.setDashType(1);
            } else if ("sysDot".equals(value)) {
                formatter.setDashType(2);
            } else if ("sysDashDot".equals(value)) {
                formatter.setDashType(3);
            } else if ("sysDashDotDot".equals(value)) {
                formatter.setDashType(4);
            } else if ("dot".equals(value)) {
                formatter.setDashType(5);
            } else if ("dash".equals(value)) {
                formatter.setDashType(6);
            } else if ("lgDash".equals(value)) {
                formatter.setDashType(7);
            } else if ("dashDot".equals(value)) {
                formatter.setDashType(8);
            } else if ("lgDashDot".equals(value)) {
                formatter.setDashType(9);
            } else if ("lgDashDotDot".equals(value)) {
                formatter.setDashType(10);
            }
        }
    }
}
