/*
 * Folds the attributes of a VML shadow element into the outer shadow format of the current shape
 * held by the shared VmlShapeHandler. It uses the same pattern as the line handler: nothing
 * happens without a current shape, and a missing or constant format is replaced by a new
 * non-constant one. Color and number parse failures are mostly absorbed here, either falling back
 * to a default or keeping the previous value. The comma-separated matrix, offset, offset2 and
 * origin lists are split and applied one component at a time. The format is stored back on the
 * shape at the end.
 */
package com.tf.drawing.openxml.vml.parse;

import com.tf.common.openxml.StringUtil;
import com.tf.common.openxml.types.ComplexType;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.openxml.vml.im.types.ST_ColorType;
import com.tf.drawing.openxml.vml.im.types.ST_Double;
import com.tf.drawing.openxml.vml.im.types.ST_TrueFalse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler whose only work is in startElement; it reads and writes context.curShape.
 */
final class OuterShadowHandler extends VmlElementHandler {

    final VmlShapeHandler context;

    OuterShadowHandler(final VmlShapeHandler context) {
        super(context);
        this.context = context;
    }

    @Override
    public void startElement(final String localName, final Attributes attributes) throws SAXException {
        String value;

        if (context.curShape == null) {
            return;
        }
        // A constant format is never edited. A new OuterShadowFormat(false) replaces it, so values
        // are not carried over from it.
        OuterShadowFormat format = context.curShape.getOuterShadowFormat();
        if (format == null || format.isConstant()) {
            format = new OuterShadowFormat(false);
        }

        // color
        if (ComplexType.hasAttribute((String)null, "color", attributes)) {
            MSOColor c;
            try {
                c = ST_ColorType.parseColor(attributes.getValue("color"));
            } catch (SAXException e) {
                c = null;
            }
            // A null result or a SAXException from parsing both give defaultShadowColor, so a bad
            // color never aborts the element.
            format.setColorPrimary(c == null ? MSOColor.defaultShadowColor : c);
        }

        // color2
        if (ComplexType.hasAttribute((String)null, "color2", attributes)) {
            MSOColor c;
            try {
                c = ST_ColorType.parseColor(attributes.getValue("color2"));
            } catch (SAXException e) {
                c = null;
            }
            // The fallback for color2 is the context's DEFAULT_SHADOW_COLOR2, not the primary
            // default.
            format.setColorSecondary(c == null ? VmlShapeHandler.DEFAULT_SHADOW_COLOR2 : c);
        }

        // matrix
        if (ComplexType.hasAttribute((String)null, "matrix", attributes)) {
            // Components are applied by position: 0 to A, 1 to C, 2 to B, 3 to D, and 4 and 5 to
            // the perspective values. Empty or missing positions keep their previous values.
            final String[] values = StringUtil.split(attributes.getValue("matrix"), ",");
            if (values != null) {
                if (values.length > 0 && values[0].length() > 0) {
                    format.setMatrixA(parseDoubleAt(values, 0));
                }
                if (values.length > 1 && values[1].length() > 0) {
                    format.setMatrixC(parseDoubleAt(values, 1));
                }
                if (values.length > 2 && values[2].length() > 0) {
                    format.setMatrixB(parseDoubleAt(values, 2));
                }
                if (values.length > 3 && values[3].length() > 0) {
                    format.setMatrixD(parseDoubleAt(values, 3));
                }
                if (values.length > 4 && values[4].length() > 0) {
                    // Perspective components are scaled by 256, so a fifth component of 0.5 stores
                    // 128.0.
                    format.setPerspectiveX(parseDoubleAt(values, 4) * 256);
                }
                if (values.length > 5 && values[5].length() > 0) {
                    format.setPerspectiveY(parseDoubleAt(values, 5) * 256);
                }
            }
        }

        // obscured
        if (ComplexType.hasAttribute((String)null, "obscured", attributes)) {
            // Unlike the color handling, a SAXException from parseTrueFalse is not caught and
            // leaves startElement.
            format.setHidden(ST_TrueFalse.parseTrueFalse(attributes.getValue("obscured")).toBoolean());
        }

        // offset
        if (ComplexType.hasAttribute((String)null, "offset", attributes)) {
            final String[] points = StringUtil.split(attributes.getValue("offset"), ",");
            if (points != null) {
                // Percentage components are skipped, and a component that cannot be converted
                // keeps the previous offset. Converted EMU values are rounded to whole numbers.
                if (points.length > 0 && !points[0].endsWith("%")) {
                    try {
                        format.setOffsetX(Math.round(CSS2UnitValue.toEmu(points[0], CSS2UnitValue.Unit.emu)));
                    } catch (NumberFormatException e) {
                    }
                }
                if (points.length > 1 && !points[1].endsWith("%")) {
                    try {
                        format.setOffsetY(Math.round(CSS2UnitValue.toEmu(points[1], CSS2UnitValue.Unit.emu)));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        // offset2
        if (ComplexType.hasAttribute((String)null, "offset2", attributes)) {
            // Both values are reset first, so a component that is missing, a percentage or
            // unparsable ends at this reset value instead of an earlier one.
            format.setBlurRadius(-25400);
            format.setSpread(-25400);
            final String[] points = StringUtil.split(attributes.getValue("offset2"), ",");
            if (points != null) {
                if (points.length > 0 && !points[0].endsWith("%")) {
                    try {
                        format.setBlurRadius(Math.round(CSS2UnitValue.toEmu(points[0], CSS2UnitValue.Unit.emu)));
                    } catch (NumberFormatException e) {
                    }
                }
                if (points.length > 1 && !points[1].endsWith("%")) {
                    try {
                        format.setSpread(Math.round(CSS2UnitValue.toEmu(points[1], CSS2UnitValue.Unit.emu)));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        // on
        if (ComplexType.hasAttribute((String)null, "on", attributes)) {
            // The on flag is stored through setRotateWithShape; parse failures propagate.
            format.setRotateWithShape(ST_TrueFalse.parseTrueFalse(attributes.getValue("on")).toBoolean());
        }

        // opacity
        if (ComplexType.hasAttribute((String)null, "opacity", attributes)) {
            // An unparsable opacity falls back to 1.0; the value is stored through setScale.
            double opacity;
            try {
                opacity = ST_Double.parseNumber(attributes.getValue("opacity"));
            } catch (SAXException e) {
                opacity = 1.0;
            }
            format.setScale(opacity);
        }

        // origin
        if (ComplexType.hasAttribute((String)null, "origin", attributes)) {
            // The first two components become the X and Y skew tangents. An empty or unparsable
            // component keeps the previous tangent.
            final String[] values = StringUtil.split(attributes.getValue("origin"), ",");
            if (values != null) {
                if (values.length > 0 && values[0].length() > 0) {
                    try {
                        format.setSkewXTangent(ST_Double.parseNumber(values[0]));
                    } catch (SAXException e) {
                    }
                }
                if (values.length > 1 && values[1].length() > 0) {
                    try {
                        format.setSkewYTangent(ST_Double.parseNumber(values[1]));
                    } catch (SAXException e) {
                    }
                }
            }
        }

        // type
        if (ComplexType.hasAttribute((String)null, "type", attributes)) {
            // Lowercased before matching, so "Perspective" gives 2. Unknown values, including
            // "single", give 0. A missing value here would make toLowerCase fail.
            value = attributes.getValue("type").toLowerCase();
            if (value.equals("double")) {
                format.setAlpha(1);
            } else if (value.equals("perspective")) {
                format.setAlpha(2);
            } else if (value.equals("shaperelative")) {
                format.setAlpha(3);
            } else if (value.equals("drawingrelative")) {
                format.setAlpha(4);
            } else if (value.equals("emboss")) {
                format.setAlpha(5);
            } else {
                format.setAlpha(0);
            }
        }

        // Needed because format may be a new object.
        context.curShape.setOuterShadowFormat(format);
    }

    /**
     * Returns 0 for a missing index, an empty token or an unparsable number. Because the matrix
     * code already checks length and emptiness, in practice a 0 from here comes from a failed
     * parse, and it overwrites the previous value.
     */
    private static double parseDoubleAt(final String[] values, final int index) {
        if (values == null || values.length <= index || values[index].length() <= 0) {
            return 0;
        }
        try {
            return ST_Double.parseNumber(values[index]);
        } catch (SAXException e) {
            return 0;
        }
    }
}
