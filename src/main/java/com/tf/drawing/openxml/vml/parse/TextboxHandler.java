/*
 * Reads a VML text element's attributes and CSS style into the GeoTextFormat of the shape that the
 * shared VmlShapeHandler is building. The handler stops early when there is no current shape or
 * when on is false or unparsable. Otherwise it edits the shape's text format, or a new
 * non-constant one when that is missing or constant. It copies the text string, font family and
 * size, italic and bold, and several v- style flags, then stores the format back on the shape.
 */
package com.tf.drawing.openxml.vml.parse;

import com.tf.common.openxml.types.ComplexType;
import com.tf.drawing.GeoTextFormat;
import com.tf.drawing.openxml.vml.im.types.CT_Shape;
import com.tf.drawing.openxml.vml.im.types.ST_TrueFalse;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler whose only work is in startElement; it writes only context.curShape's GeoTextFormat.
 */
final class TextboxHandler extends VmlElementHandler {

    final VmlShapeHandler context;

    TextboxHandler(final VmlShapeHandler context) {
        super(context);
        this.context = context;
    }

    @Override
    public void startElement(final String localName, final Attributes atts) {
        String value;
        GeoTextFormat textFormat;
        HashMap<String, String> style;

        if (context.curShape == null) {
            return;
        }

        // A missing on attribute counts as true. An unparsable one counts as false here, unlike
        // the other handlers, where the parse error propagates.
        boolean attrOn = true;
        if (ComplexType.hasAttribute((String)null, "on", atts)) {
            try {
                attrOn = ST_TrueFalse.parseTrueFalse(atts.getValue("on")).toBoolean();
            } catch (SAXException e) {
                attrOn = false;
            }
        }
        if (!attrOn) {
            return;
        }
        textFormat = context.curShape.getGeoTextFormat();
        // A constant format is replaced by a new GeoTextFormat(false), not edited.
        if (textFormat == null || textFormat.isConstant()) {
            textFormat = new GeoTextFormat(false);
        }

        // fitpath
        ComplexType.hasAttribute((String)null, "fitpath", atts);

        // fitshape
        ComplexType.hasAttribute((String)null, "fitshape", atts);

        // string
        if (ComplexType.hasAttribute((String)null, "string", atts)) {
            // The text content of the string attribute is stored through setFontName.
            textFormat.setFontName(atts.getValue("string"));
        }

        // style
        style = CT_Shape.parseStyle(atts);
        // font
        if (style.containsKey("font")) {
            textFormat.setFontFamily((style.get("font")));
        }
        // font-family
        if (style.containsKey("font-family")) {
            // Applied after font, so when both keys are present font-family wins.
            textFormat.setFontFamily(style.get("font-family"));
        }
        // default font size
        textFormat.setLeftInset(36.0);
        // font-size
        if (style.containsKey("font-size")) {
            // setLeftInset was given 36.0 just before this, so a missing or unparsable font-size
            // keeps 36.0. A bare number is read with pt as the unit.
            try {
                value = style.get("font-size");
                textFormat.setLeftInset(CSS2UnitValue.toPoints(value, CSS2UnitValue.Unit.pt));
            } catch (NumberFormatException e) {
            }
        }
        // font-style
        if (style.containsKey("font-style")) {
            // Italic and oblique set italic; any other value, such as normal, clears it.
            value = style.get("font-style").toLowerCase();
            if (value.equals("italic") || value.equals("oblique")) {
                textFormat.setItalic(true);
            } else {
                textFormat.setItalic(false);
            }
        }
        // font-variant
        if (style.containsKey("font-variant")) {
            style.get("font-variant").toLowerCase().equals("small-caps");
        }
        // font-weight
        if (style.containsKey("font-weight")) {
            // Keywords are checked first, then numeric weights: "600" gives bold and "400" does
            // not. Unknown words such as "heavy" clear bold.
            value = style.get("font-weight").toLowerCase();
            if (value.equals("bold") || value.equals("bolder")) {
                textFormat.setBold(true);
            } else if (value.equals("normal") || value.equals("lighter")) {
                textFormat.setBold(false);
            } else {
                try {
                    if (Integer.parseInt(value) < 500) {
                        textFormat.setBold(false);
                    } else {
                        textFormat.setBold(true);
                    }
                } catch (NumberFormatException e) {
                    textFormat.setBold(false);
                }
            }
        }
        // mso-text-shadow
        style.containsKey("mso-text-shadow");
        // text-decoration
        style.containsKey("text-decoration");
        // v-rotate-letters
        if (style.containsKey("v-rotate-letters")) {
            // A true value is stored through setStrikethrough; unparsable text counts as false.
            value = style.get("v-rotate-letters").toLowerCase();
            try {
                textFormat.setStrikethrough(ST_TrueFalse.parseTrueFalse(value).toBoolean());
            } catch (SAXException e) {
                textFormat.setStrikethrough(false);
            }
        }
        // v-same-letter-heights
        if (style.containsKey("v-same-letter-heights")) {
            // A true value is stored through setUnderline; unparsable text counts as false.
            value = style.get("v-same-letter-heights").toLowerCase();
            try {
                textFormat.setUnderline(ST_TrueFalse.parseTrueFalse(value).toBoolean());
            } catch (SAXException e) {
                textFormat.setUnderline(false);
            }
        }
        // v-text-align
        if (style.containsKey("v-text-align")) {
            // Codes: right 3, center 1, justify 5, letter-justify 4, stretch-justify 0. Left and
            // any unknown value give 2, stored through setColumnCount.
            value = style.get("v-text-align").toLowerCase();
            if (value.equals("right")) {
                textFormat.setColumnCount(3);
            } else if (value.equals("center")) {
                textFormat.setColumnCount(1);
            } else if (value.equals("justify")) {
                textFormat.setColumnCount(5);
            } else if (value.equals("letter-justify")) {
                textFormat.setColumnCount(4);
            } else if (value.equals("stretch-justify")) {
                textFormat.setColumnCount(0);
            } else {
                textFormat.setColumnCount(2);
            }
        }
        // v-text-kern
        if (style.containsKey("v-text-kern")) {
            // A true value is stored through setShadow; unparsable text counts as false.
            value = style.get("v-text-kern").toLowerCase();
            try {
                textFormat.setShadow(ST_TrueFalse.parseTrueFalse(value).toBoolean());
            } catch (SAXException e) {
                textFormat.setShadow(false);
            }
        }
        // v-text-reverse
        style.containsKey("v-text-reverse");
        // v-text-spacing-mode
        style.containsKey("v-text-spacing-mode");
        // v-text-spacing
        style.containsKey("v-text-spacing");

        // Needed because textFormat may be a new object.
        context.curShape.setGeoTextFormat(textFormat);
    }
}
