/*
 * Maps the type, w and len attributes of a headEnd or tailEnd element to integer codes on the
 * LineFormat already held by the shared context, using start setters for headEnd and end setters
 * for tailEnd. The three attributes are handled independently, so any of them may be absent. With
 * any other element name, nothing is stored.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.LineFormat;

import org.xml.sax.Attributes;

/**
 * headEnd / tailEnd line end decorations.
 */
final class LineEndHandler extends BaseDrawingHandler {

    public LineEndHandler(ShapeSaxHandler docContext) {
        super(docContext, new String[0]);
    }

    @Override
    public final void startElement(String _name, Attributes _attrs) {
        // The context must already hold a LineFormat, because this handler only modifies it.
        LineFormat lineFormat = getContext().lineFormat;
        Integer val;
        // type
        if (_attrs.getValue("type") != null) {
            String typeString = _attrs.getValue("type");
            if ("arrow".equals(typeString)) {
                val = 5;
            } else if ("diamond".equals(typeString)) {
                val = 3;
            } else if ("none".equals(typeString)) {
                val = 0;
            } else if ("oval".equals(typeString)) {
                val = 4;
            } else if ("stealth".equals(typeString)) {
                val = 2;
            } else if ("triangle".equals(typeString)) {
                val = 1;
            } else {
                // unknown types fall back to 0
                val = 0;
            }
            // Every type string gets a value, so this check always passes; for example type="oval"
            // on tailEnd sets end arrow type 4.
            if (val != null) {
                if (_name.equals("headEnd")) {
                    lineFormat.setStartArrowType(val);
                } else if (_name.equals("tailEnd")) {
                    lineFormat.setEndArrowType(val);
                }
            }
        }
        // w
        if (_attrs.getValue("w") != null) {
            String len = _attrs.getValue("w");
            if ("lg".equals(len)) {
                val = 2;
            } else if ("med".equals(len)) {
                val = 1;
            } else if ("sm".equals(len)) {
                val = 0;
            } else {
                // An unknown size leaves val null, so the existing width stays unchanged, unlike
                // type, where unknown values become 0.
                val = null;
            }
            if (val != null) {
                if (_name.equals("headEnd")) {
                    lineFormat.setStartArrowWidth(val);
                } else if (_name.equals("tailEnd")) {
                    lineFormat.setEndArrowWidth(val);
                }
            }
        }
        // len
        if (_attrs.getValue("len") != null) {
            // len sets the arrow length on the same lg 2, med 1, sm 0 scale as w; for example
            // len="sm" on headEnd gives a start length of 0.
            String width = _attrs.getValue("len");
            if ("lg".equals(width)) {
                val = 2;
            } else if ("med".equals(width)) {
                val = 1;
            } else if ("sm".equals(width)) {
                val = 0;
            } else {
                val = null;
            }
            if (val != null) {
                if (_name.equals("headEnd")) {
                    lineFormat.setStartArrowLength(val);
                } else if (_name.equals("tailEnd")) {
                    lineFormat.setEndArrowLength(val);
                }
            }
        }
    }
}
