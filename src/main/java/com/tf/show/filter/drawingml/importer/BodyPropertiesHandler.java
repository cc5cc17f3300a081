/*
 * Reads a bodyPr element into a new TextFormat that replaces the one on the shared context, then
 * attaches it to the current shape when the element ends. startElement walks every attribute by
 * local name and records anchor and anchorCtr in fields, so they can be combined after the loop
 * into one vertical-placement code. It also applies placeholder-aware defaults for wrap and
 * anchoring. endElement needs startElement to have run first; it stores the format as an own
 * property when the importer's shape stack is non-empty, and otherwise through setTextFormat.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.common.framework.context.ContextItem;
import com.tf.common.framework.context.ItemSet;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextColumnCount;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextVerticalType;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.UnitConverter;

import org.xml.sax.Attributes;

/**
 * bodyPr (Body Properties).
 */
final class BodyPropertiesHandler extends BaseDrawingHandler {

    /** Anchor of the text. */
    private String anchor = null;
    /** Anchor center of the text (anchorCtr). */
    private Boolean anchorCenter = null;

    public BodyPropertiesHandler(ShapeSaxHandler docContext) {
        super(docContext, new String[0]);
    }

    /**
     * wrap : "none" maps to 2, "square" and any other value to 0.
     */
    @Override
    public final void startElement(String _name, Attributes _attrs) {
        TextFormat textFormat = new TextFormat();

        // Placeholders skip the default spacing and default anchoring below, leaving those
        // properties unset on the new TextFormat.
        boolean isPlaceholder = PlaceholderUtil.isPlaceholder(getShape());

        // These are reset for each element so that anchor values from an earlier bodyPr do not
        // carry into this one.
        anchor = null;
        anchorCenter = null;

        // Attributes are matched by local name only, so a prefix does not matter, and unknown
        // names are ignored.
        for (int i = 0, n = _attrs.getLength(); i < n; ++i) {
            String value = _attrs.getValue(i);
            String localName = _attrs.getLocalName(i);

            // value is not null
            if (value != null) {
                // rot
                if ("rot".equals(localName)) {
                    textFormat.setRotation(DrawingMLSTAngle.parse(value).getValue() / 90.0);
                }
                // vert
                else if ("vert".equals(localName)) {
                    DrawingMLSTTextVerticalType type = DrawingMLSTTextVerticalType.parse(value);
                    // A vertical type for which the parser returns null leaves the wrap mode
                    // unset.
                    if (type != null) {
                        textFormat.setWrapMode(type.value);
                    }
                }
                // wrap
                else if ("wrap".equals(localName)) {
                    int spacing = (value.equals("square") || !value.equals("none") ? 0 : 2);
                    textFormat.setSpacing(spacing);
                }
                // lIns
                else if ("lIns".equals(localName)) {
                    textFormat.setTopInset(UnitConverter.convertUnitsWithRounding(Integer.parseInt(value), 3, 2));
                }
                // tIns
                else if ("tIns".equals(localName)) {
                    textFormat.setLeftInset(UnitConverter.convertUnitsWithRounding(Integer.parseInt(value), 3, 2));
                }
                // rIns
                else if ("rIns".equals(localName)) {
                    textFormat.setBottomInset(UnitConverter.convertUnitsWithRounding(Integer.parseInt(value), 3, 2));
                }
                // bIns
                else if ("bIns".equals(localName)) {
                    textFormat.setRightInset(UnitConverter.convertUnitsWithRounding(Integer.parseInt(value), 3, 2));
                }
                // numCol - Number of Text Columns
                else if ("numCol".equals(localName)) {
                    DrawingMLSTTextColumnCount numberOfColumn = DrawingMLSTTextColumnCount.parse(value);
                    textFormat.setIntProperty(TextFormat.lineSpacing, numberOfColumn.value);

                    // More than one column marks the whole document's framework context with
                    // MULTI_COLUMN; the contains check keeps it from being added twice.
                    ItemSet itemSet = saxHandler.importer.getShowDoc().getFrameworkContext();
                    if (numberOfColumn.value > 1 && !itemSet.contains(ContextItem.MULTI_COLUMN)) {
                        itemSet.add(ContextItem.MULTI_COLUMN);
                    }
                }
                // spcCol - Space between Columns of Text
                else if ("spcCol".equals(localName)) {
                    int intValue = DrawingMLSTPositiveCoordinate32.parse(value).value.intValue();
                    textFormat.setIntProperty(TextFormat.kerning, intValue);
                }
                // fromWordArt
                else if ("fromWordArt".equals(localName)) {
                    boolean leftToRightOrientation = parseBoolean(value);
                    textFormat.setBooleanProperty(TextFormat.leftToRight, leftToRightOrientation);
                }
                // anchor
                else if ("anchor".equals(localName)) {
                    anchor = value;
                }
                // anchorCtr
                else if ("anchorCtr".equals(localName)) {
                    // anchorCtr takes effect only together with anchor; on its own it merely
                    // suppresses the top default below.
                    anchorCenter = parseBoolean(value);
                }
            }
            // value is null
            else {
                if ("wrap".equals(localName)) {
                    if (!isPlaceholder) {
                        textFormat.setSpacing(0);
                    }
                }
            }
        }

        // t -> 0, ctr -> 1, b -> 2; with anchorCtr set: t -> 3, ctr -> 4, b -> 5
        if (anchor != null) {
            // Each flag is true only for its exact value; any other anchor string matches none of
            // them and keeps textDirection at 0.
            boolean top = anchor.equals("t");
            boolean center = anchor.equals("ctr");
            boolean bottom = anchor.equals("b");
            
            int textDirection = 0;
            // As a worked case, anchor="b" with anchorCtr="1" gives 5, while anchorCtr="0" or no
            // anchorCtr gives 2 for the same anchor.
            if (anchorCenter != null) {
                if (anchorCenter) {
                    if (top) {
                        textDirection = 3;
                    } else if (center) {
                        textDirection = 4;
                    } else if (bottom) {
                        textDirection = 5;
                    }
                } else {
                    if (top) {
                        textDirection = 0;
                    } else if (center) {
                        textDirection = 1;
                    } else if (bottom) {
                        textDirection = 2;
                    }
                }
            } else {
                if (top) {
                    textDirection = 0;
                } else if (center) {
                    textDirection = 1;
                } else if (bottom) {
                    textDirection = 2;
                }
            }
            textFormat.setTextDirection(textDirection);
        } else {
            // Without anchor, only a non-placeholder with no anchorCtr gets the explicit top
            // value; otherwise the direction stays unset.
            if (!isPlaceholder && anchorCenter == null) {
                // default is top
                textFormat.setTextDirection(0);
            }
        }

        // The format is stored on the context for endElement, which reads it back from there
        // rather than from a local reference.
        getContext().textFormat = textFormat;
    }

    @Override
    public final void endElement(String _name) {
        // With shapes on the importer's stack, the shape returned by getShape must be a
        // DefaultShape or the cast fails; the format is then set as that shape's own TEXT_FORMAT
        // property.
        if(!saxHandler.importer.shapeStack.isEmpty()){
            ((DefaultShape) getShape()).setOwnObjectProperty(IShape.TEXT_FORMAT, getContext().textFormat);
        }else{
            getShape().setTextFormat(getContext().textFormat);
        }
    }
}
