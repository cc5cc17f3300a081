/*
 * Reads a scheme color key from the val attribute and stores it in the table style being built,
 * with the target chosen from the tags of the enclosing states. Inside solidFill, the key becomes
 * a cell or table background under a fill element, or a border line color under ln. Inside
 * tcTxStyle it becomes the font fill, and inside lnRef a border line color. fillRef, effectRef and
 * fontRef are ignored. Unexpected fill parents and unknown direct parents are passed to logState.
 */
package com.tf.show.filter.xml.handler;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.text.CharacterStyleConstants;
import com.tf.show.doc.text.SimpleAttributeSet;

import org.xml.sax.Attributes;

/**
 * Reads a scheme color of a table style.
 */
final class SchemeColorStyleNode extends StyleElementState {
    public SchemeColorStyleNode(String tag, StyleElementState parent, TableStyleReader handler) {
        super(tag, parent, handler);
    }
    
    @Override
    public final void readAttributes(Attributes attr) {
        // fromValue maps the val text to a ColorSchemeKey, and the key's ordinal later serves as
        // the stored color value.
        ColorSchemeKey val = ColorSchemeKey.fromValue(attr.getValue("val"));
        String tag = parent.tag; 
        
        if (tag.equals("solidFill")) {            
            if (parent.parent.tag.equals("fill")) {
                // The key's ordinal goes into value, with type set to 8, the same encoding the
                // font color uses below.
                MSOColor backgroundColor = new MSOColor(0);
                backgroundColor.type = 8;
                backgroundColor.value = val.ordinal();
                
                // The tag three levels up decides the target: tcStyle sets the cell background in
                // the table style context, and tblBg sets the whole table's background fill.
                String parentStyleStr = parent.parent.parent.tag;
                if (parentStyleStr.equals("tcStyle")) {
                    handler.getTableStyleContext().setBackgroundColor(backgroundColor);
                } else if (parentStyleStr.equals("tblBg")) {
                    handler.style.setBackgroundFillColor(backgroundColor);
                } else {
                    logState();
                }
            } else if (parent.parent.tag.equals("ln")) { 
                // Here the fill sits inside a line, so the tag above ln names the border side; an
                // unknown side is dropped without logging.
                String parentStyleStr = parent.parent.parent.tag;
                if (parentStyleStr.equals("top")) {
                    handler.getTableStyleContext().getLineContext(TableStyleBorderType.TopBorder).setLineColor(val);
                } else if (parentStyleStr.equals("bottom")) {
                    handler.getTableStyleContext().getLineContext(TableStyleBorderType.BottomBorder).setLineColor(val);
                } else if (parentStyleStr.equals("left")) {
                    handler.getTableStyleContext().getLineContext(TableStyleBorderType.LeftBorder).setLineColor(val);
                } else if (parentStyleStr.equals("right")) {
                    handler.getTableStyleContext().getLineContext(TableStyleBorderType.RightBorder).setLineColor(val);
                } else if (parentStyleStr.equals("tl2br")) {
                    handler.getTableStyleContext().getLineContext(TableStyleBorderType.TopLefttoBottomRightBorder).setLineColor(val);
                } else if (parentStyleStr.equals("tr2bl")) {
                    handler.getTableStyleContext().getLineContext(TableStyleBorderType.TopRighttoBottomLeftBorder).setLineColor(val);
                } else if (parentStyleStr.equals("insideH")) {
                    handler.getTableStyleContext().getLineContext(TableStyleBorderType.InsideHorizontalBorder).setLineColor(val);
                } else if (parentStyleStr.equals("insideV")) {
                    handler.getTableStyleContext().getLineContext(TableStyleBorderType.InsideVerticalBorder).setLineColor(val);
                }
            } else {
                logState();
            }
        } else if (tag.equals("tcTxStyle")) {
            // The text color is wrapped in a FillFormat and stored in the font style attributes
            // held by the handler.
            SimpleAttributeSet atts = handler.getFontStyleAttributes();
            
            MSOColor fontColor = new MSOColor(0);
            fontColor.type = 8;
            fontColor.value = val.ordinal();
            
            FillFormat fillFormat = new FillFormat();
            fillFormat.setFillColor(fontColor);

            CharacterStyleConstants.setFillFormat(atts, fillFormat);
            
            
        } else if ((tag.equals("fillRef")) || 
                   (tag.equals("effectRef")) ||
                   (tag.equals("fontRef"))) {
            // ignored
        } else if (tag.equals("lnRef")) {
            // For lnRef the border element is the direct grandparent, one level closer than for
            // solidFill inside ln.
            String parentStyleStr = parent.parent.tag;
            if (parentStyleStr.equals("top")) {
                handler.getTableStyleContext().getLineContext(TableStyleBorderType.TopBorder).setLineColor(val);
            } else if (parentStyleStr.equals("bottom")) {
                handler.getTableStyleContext().getLineContext(TableStyleBorderType.BottomBorder).setLineColor(val);
            } else if (parentStyleStr.equals("left")) {
                handler.getTableStyleContext().getLineContext(TableStyleBorderType.LeftBorder).setLineColor(val);
            } else if (parentStyleStr.equals("right")) {
                handler.getTableStyleContext().getLineContext(TableStyleBorderType.RightBorder).setLineColor(val);
            } else if (parentStyleStr.equals("tl2br")) {
                handler.getTableStyleContext().getLineContext(TableStyleBorderType.TopLefttoBottomRightBorder).setLineColor(val);
            } else if (parentStyleStr.equals("tr2bl")) {
                handler.getTableStyleContext().getLineContext(TableStyleBorderType.TopRighttoBottomLeftBorder).setLineColor(val);
            } else if (parentStyleStr.equals("insideH")) {
                handler.getTableStyleContext().getLineContext(TableStyleBorderType.InsideHorizontalBorder).setLineColor(val);
            } else if (parentStyleStr.equals("insideV")) {
                handler.getTableStyleContext().getLineContext(TableStyleBorderType.InsideVerticalBorder).setLineColor(val);
            }
        } else {
            // Any other direct parent tag is reported through logState, and nothing is stored.
            logState();
        }
    }
}
