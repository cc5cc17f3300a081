/*
 * Holds the text part of a table style as a TableElement with annotated attribute names. Bold and
 * italic are stored as generic attributes under the keys "b" and "i" and read back as
 * STOnOffStyleType, or as Default when unset. styleContext is a plain public field that these
 * accessors never touch.
 */
package com.tf.show.doc.table.style;

import com.tf.show.doc.table.ElementInfo;
import com.tf.show.doc.table.TableElement;
import com.tf.show.doc.table.type.STOnOffStyleType;
import com.tf.show.doc.text.StyleContext;

public class TableStyleTextStyle extends TableElement {

    public TableStyleTextStyle(String elementName) {
        super(elementName);
    }

    @ElementInfo("com.tf.show.doc.table.style.EG_ThemeableFontStyles")
    private static final String FontStyles = "FontStyles";

    @ElementInfo("com.tf.show.doc.table.style.ST_OnOffStyleType")
    private static final String Bold = "b";

    @ElementInfo("com.tf.show.doc.table.style.ST_OnOffStyleType")
    private static final String Italic = "i";

    @ElementInfo("com.tf.show.doc.table.style.EG_ColorChoice")
    private static final String ColorChoice = "ColorChoice";

    public StyleContext styleContext;

    /**
     * Gives Default when no bold attribute was stored; a value of another type under the same key
     * fails the cast with a ClassCastException.
     */
    public STOnOffStyleType getBold() {
        STOnOffStyleType boldType = STOnOffStyleType.Default;
        Object attribute = getAttribute(Bold);
        if (attribute != null) {
            boldType = (STOnOffStyleType) attribute;
        }
        return boldType;
    }

    public void setBold(STOnOffStyleType boldType) {
        setAttribute(Bold, boldType);
    }

    /**
     * Works like getBold but reads the "i" key, with Default when unset.
     */
    public STOnOffStyleType getItalic() {
        STOnOffStyleType italicStyleType = STOnOffStyleType.Default;
        Object attribute = getAttribute(Italic);
        if (attribute != null) {
            italicStyleType = (STOnOffStyleType) attribute;
        }
        return italicStyleType;
    }

    public void setItalic(STOnOffStyleType italicStyleType) {
        setAttribute(Italic, italicStyleType);
    }
}
