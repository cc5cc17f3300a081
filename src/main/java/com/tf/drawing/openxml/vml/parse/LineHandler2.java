/*
 * Folds the attributes of a VML line-styling element into the line format of the shape that the
 * shared VmlShapeHandler is building. Nothing happens when there is no current shape. Otherwise
 * the shape's existing LineFormat is edited, or a new non-constant one is made when there is none
 * or the existing one is constant. Each recognised attribute that is present is turned from
 * keyword or number text into the integer codes and doubles LineFormat takes; absent attributes
 * leave earlier values alone. An image registered through the context's addBlip is recorded last,
 * and the format is then stored back on the shape.
 */
package com.tf.drawing.openxml.vml.parse;

import com.tf.common.openxml.types.ComplexType;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.vml.im.types.ST_ColorType;
import com.tf.drawing.openxml.vml.im.types.ST_Double;
import com.tf.drawing.openxml.vml.im.types.ST_TrueFalse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for one element kind; all parsing happens in startElement, and results go only onto
 * context.curShape.
 */
final class LineHandler2 extends VmlElementHandler {

    /**
     * Shared parser state: holds the shape under construction and the blip registry used at the
     * end of startElement.
     */
    final VmlShapeHandler context;

    LineHandler2(final VmlShapeHandler context) {
        super(context);
        this.context = context;
    }

    @Override
    public void startElement(final String localName, final Attributes attributes) throws SAXException {
        String value;

        // With no open shape there is nothing to style, so the whole element is ignored.
        if (context.curShape == null) {
            return;
        }
        LineFormat lineFormat = context.curShape.getLineFormat();
        // A constant format is never edited; a new LineFormat(false) replaces it, starting from
        // its own defaults rather than copying the constant one's values.
        if (lineFormat == null || lineFormat.isConstant()) {
            lineFormat = new LineFormat(false);
        }

        // althref
        ComplexType.hasAttribute("urn:schemas-microsoft-com:office:office", "althref", attributes);

        // color
        if (ComplexType.hasAttribute((String)null, "color", attributes)) {
            // A null parse result falls back to defaultLineColor. A SAXException from parseColor
            // is not caught here, so it leaves startElement.
            MSOColor c = ST_ColorType.parseColor(attributes.getValue("color"));
            lineFormat.setLineColor(c == null ? MSOColor.defaultLineColor : c);
        }

        // color2
        if (ComplexType.hasAttribute((String)null, "color2", attributes)) {
            final MSOColor c = ST_ColorType.parseColor(attributes.getValue("color2"));
            // Unlike color, an unparsable color2 leaves the back color unchanged instead of
            // falling back to a default.
            if (c != null) {
                lineFormat.setBackColor(c);
            }
        }

        // dashstyle
        if (ComplexType.hasAttribute((String)null, "dashstyle", attributes)) {
            value = attributes.getValue("dashstyle");
            // Only "1 1" is compared case-sensitively; the keywords are compared ignoring case. An
            // unknown value such as "shortdot" matches no branch and leaves the dash type as it
            // was.
            if (value.equals("1 1")) {
                lineFormat.setDashType(2);
            } else if (value.equalsIgnoreCase("solid")) {
                lineFormat.setDashType(0);
            } else if (value.equalsIgnoreCase("dash")) {
                lineFormat.setDashType(6);
            } else if (value.equalsIgnoreCase("dashdot")) {
                lineFormat.setDashType(8);
            } else if (value.equalsIgnoreCase("longdash")) {
                lineFormat.setDashType(7);
            } else if (value.equalsIgnoreCase("longdashdot")) {
                lineFormat.setDashType(9);
            } else if (value.equalsIgnoreCase("longdashdotdot")) {
                lineFormat.setDashType(10);
            }
        }

        // endarrow
        if (ComplexType.hasAttribute((String)null, "endarrow", attributes)) {
            value = attributes.getValue("endarrow");
            // Case-sensitive match; any other value, for example "none" or "Block", resets the end
            // arrow type to 0.
            if (value.equals("block")) {
                lineFormat.setEndArrowType(1);
            } else if (value.equals("classic")) {
                lineFormat.setEndArrowType(2);
            } else if (value.equals("diamond")) {
                lineFormat.setEndArrowType(3);
            } else if (value.equals("oval")) {
                lineFormat.setEndArrowType(4);
            } else if (value.equals("open")) {
                lineFormat.setEndArrowType(5);
            } else {
                lineFormat.setEndArrowType(0);
            }
        }

        // endarrowlength
        if (ComplexType.hasAttribute((String)null, "endarrowlength", attributes)) {
            value = attributes.getValue("endarrowlength");
            // endarrowlength maps short to 0 and long to 2, and anything else, including medium,
            // to 1, stored through setCapType.
            if (value.equals("short")) {
                lineFormat.setCapType(0);
            } else if (value.equals("long")) {
                lineFormat.setCapType(2);
            } else {
                lineFormat.setCapType(1);
            }
        }

        // endarrowwidth
        if (ComplexType.hasAttribute((String)null, "endarrowwidth", attributes)) {
            value = attributes.getValue("endarrowwidth");
            // endarrowwidth maps narrow to 0 and wide to 2, and anything else to 1, stored through
            // setMaxSegments.
            if (value.equals("narrow")) {
                lineFormat.setMaxSegments(0);
            } else if (value.equals("wide")) {
                lineFormat.setMaxSegments(2);
            } else {
                lineFormat.setMaxSegments(1);
            }
        }

        // endcap
        if (ComplexType.hasAttribute((String)null, "endcap", attributes)) {
            value = attributes.getValue("endcap");
            // endcap maps square to 1 and round to 0, and any other value to 2, stored through
            // setStartArrowWidth.
            if (value.equals("square")) {
                lineFormat.setStartArrowWidth(1);
            } else if (value.equals("round")) {
                lineFormat.setStartArrowWidth(0);
            } else {
                lineFormat.setStartArrowWidth(2);
            }
        }

        // filltype
        if (ComplexType.hasAttribute((String)null, "filltype", attributes)) {
            value = attributes.getValue("filltype");
            // filltype maps tile to 2, pattern to 1 and frame to 3, and any other value to 0,
            // stored through setJoinType.
            if (value.equals("tile")) {
                lineFormat.setJoinType(2);
            } else if (value.equals("pattern")) {
                lineFormat.setJoinType(1);
            } else if (value.equals("frame")) {
                lineFormat.setJoinType(3);
            } else {
                lineFormat.setJoinType(0);
            }
        }

        // forcedash
        ComplexType.hasAttribute("urn:schemas-microsoft-com:office:office", "forcedash", attributes);

        // href
        ComplexType.hasAttribute("urn:schemas-microsoft-com:office:office", "href", attributes);

        // id
        ComplexType.hasAttribute((String)null, "id", attributes);

        // imagealignshape
        ComplexType.hasAttribute((String)null, "imagealignshape", attributes);

        // imageaspect
        ComplexType.hasAttribute((String)null, "imageaspect", attributes);

        // imagesize
        ComplexType.hasAttribute((String)null, "imagesize", attributes);

        // insetpen
        ComplexType.hasAttribute((String)null, "insetpen", attributes);

        // joinstyle
        if (ComplexType.hasAttribute((String)null, "joinstyle", attributes)) {
            value = attributes.getValue("joinstyle");
            // joinstyle maps bevel to 0 and miter to 1, and any other value to 2, stored through
            // setStartArrowLength.
            if (value.equals("bevel")) {
                lineFormat.setStartArrowLength(0);
            } else if (value.equals("miter")) {
                lineFormat.setStartArrowLength(1);
            } else {
                lineFormat.setStartArrowLength(2);
            }
        }

        // linestyle
        if (ComplexType.hasAttribute((String)null, "linestyle", attributes)) {
            value = attributes.getValue("linestyle");
            // Matched ignoring case, so "thinthick" also gives 3. Any unlisted style falls to 0.
            if (value.equalsIgnoreCase("thinThin")) {
                lineFormat.setCompoundType(1);
            } else if (value.equalsIgnoreCase("thinThick")) {
                lineFormat.setCompoundType(3);
            } else if (value.equalsIgnoreCase("thickThin")) {
                lineFormat.setCompoundType(2);
            } else if (value.equalsIgnoreCase("thickBetweenThin")) {
                lineFormat.setCompoundType(4);
            } else {
                lineFormat.setCompoundType(0);
            }
        }

        // miterlimit
        if (ComplexType.hasAttribute((String)null, "miterlimit", attributes)) {
            value = attributes.getValue("miterlimit");
            try {
                // Only whole numbers parse. "10" gives 10.0, while "8.5" throws
                // NumberFormatException and so gives the fallback of 8.0.
                lineFormat.setMiterLimit((double) Integer.parseInt(value));
            } catch (NumberFormatException e) {
                lineFormat.setMiterLimit(8.0);
            }
        }

        // on
        if (ComplexType.hasAttribute((String)null, "on", attributes)) {
            // A SAXException from parseTrueFalse is not caught here and aborts the rest of this
            // element's attributes.
            lineFormat.setVisible(ST_TrueFalse.parseTrueFalse(attributes.getValue("on")).toBoolean());
        }

        // opacity
        if (ComplexType.hasAttribute((String)null, "opacity", attributes)) {
            // The parsed number is stored as-is; a parse failure propagates as SAXException rather
            // than falling back.
            lineFormat.setOpacity(ST_Double.parseNumber(attributes.getValue("opacity")));
        }

        // startarrow
        if (ComplexType.hasAttribute((String)null, "startarrow", attributes)) {
            // Same keyword table as endarrow: unknown or differently cased values reset the start
            // arrow type to 0.
            value = attributes.getValue("startarrow");
            if (value.equals("block")) {
                lineFormat.setStartArrowType(1);
            } else if (value.equals("classic")) {
                lineFormat.setStartArrowType(2);
            } else if (value.equals("diamond")) {
                lineFormat.setStartArrowType(3);
            } else if (value.equals("oval")) {
                lineFormat.setStartArrowType(4);
            } else if (value.equals("open")) {
                lineFormat.setStartArrowType(5);
            } else {
                lineFormat.setStartArrowType(0);
            }
        }

        // startarrowlength
        if (ComplexType.hasAttribute((String)null, "startarrowlength", attributes)) {
            // startarrowlength maps short to 0 and long to 2, and anything else to 1, stored
            // through setEndArrowWidth.
            value = attributes.getValue("startarrowlength");
            if (value.equals("short")) {
                lineFormat.setEndArrowWidth(0);
            } else if (value.equals("long")) {
                lineFormat.setEndArrowWidth(2);
            } else {
                lineFormat.setEndArrowWidth(1);
            }
        }

        // startarrowwidth
        if (ComplexType.hasAttribute((String)null, "startarrowwidth", attributes)) {
            // startarrowwidth maps narrow to 0 and wide to 2, and anything else to 1, stored
            // through setEndArrowLength.
            value = attributes.getValue("startarrowwidth");
            if (value.equals("narrow")) {
                lineFormat.setEndArrowLength(0);
            } else if (value.equals("wide")) {
                lineFormat.setEndArrowLength(2);
            } else {
                lineFormat.setEndArrowLength(1);
            }
        }

        // title
        ComplexType.hasAttribute("urn:schemas-microsoft-com:office:office", "title", attributes);

        // weight
        if (ComplexType.hasAttribute((String)null, "weight", attributes)) {
            value = attributes.getValue("weight");
            try {
                // Converted by CSS2UnitValue.toPoints with the EMU unit. Text it cannot read as a
                // number gives the fallback width of 1.0.
                lineFormat.setLineWidth(CSS2UnitValue.toPoints(value, CSS2UnitValue.Unit.emu));
            } catch (NumberFormatException e) {
                lineFormat.setLineWidth(1.0);
            }
        }

        // addBlip inspects the same attributes; a negative result means no id was produced, and
        // the line style is then left untouched.
        int rId = context.addBlip(attributes);
        if (rId >= 0) {
            lineFormat.setLineStyle(rId);
        }

        // Needed because lineFormat may be a new object, not the one the shape already held.
        context.curShape.setLineFormat(lineFormat);
    }
}
