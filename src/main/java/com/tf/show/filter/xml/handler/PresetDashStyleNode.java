/*
 * Applies a table style border's preset dash value to the line context of one border side. The
 * side comes from the name of the state two levels up. Top, bottom, left, right, the two diagonals
 * and the inside horizontal and vertical borders are matched. Any other name leaves the style
 * unchanged and is not logged.
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.type.STPresetLineDashVal;

import org.xml.sax.Attributes;

/**
 * Reads the preset dash of a table style border line.
 */
final class PresetDashStyleNode extends StyleElementState {
    public PresetDashStyleNode(String tag, StyleElementState parent, TableStyleReader handler) {
        super(tag, parent, handler);
    }
    
    @Override
    public final void readAttributes(Attributes attr) {
        // The val attribute is converted by STPresetLineDashVal.getValue, and the result is stored
        // unchanged for whichever border matches.
        STPresetLineDashVal dash = STPresetLineDashVal.getValue(attr.getValue("val"));
        
        // The grandparent state's name selects the side; e.g. top maps to TopBorder, and tl2br
        // maps to the top-left to bottom-right diagonal.
        String parentStyleStr = parent.parent.name;
        if (parentStyleStr.equals("top")) {
            handler.getTableStyleContext().getLineContext(TableStyleBorderType.TopBorder).setLineDashVal(dash);
        } else if (parentStyleStr.equals("bottom")) {
            handler.getTableStyleContext().getLineContext(TableStyleBorderType.BottomBorder).setLineDashVal(dash);
        } else if (parentStyleStr.equals("left")) {
            handler.getTableStyleContext().getLineContext(TableStyleBorderType.LeftBorder).setLineDashVal(dash);
        } else if (parentStyleStr.equals("right")) {
            handler.getTableStyleContext().getLineContext(TableStyleBorderType.RightBorder).setLineDashVal(dash);
        } else if (parentStyleStr.equals("tl2br")) {
            handler.getTableStyleContext().getLineContext(TableStyleBorderType.TopLefttoBottomRightBorder).setLineDashVal(dash);
        } else if (parentStyleStr.equals("tr2bl")) {
            handler.getTableStyleContext().getLineContext(TableStyleBorderType.TopRighttoBottomLeftBorder).setLineDashVal(dash);
        } else if (parentStyleStr.equals("insideH")) {
            handler.getTableStyleContext().getLineContext(TableStyleBorderType.InsideHorizontalBorder).setLineDashVal(dash);
        } else if (parentStyleStr.equals("insideV")) {
            handler.getTableStyleContext().getLineContext(TableStyleBorderType.InsideVerticalBorder).setLineDashVal(dash);
        }
    }
}
