/*
 * Maps the value of an a:schemeClr element to a color that stays unresolved: it records which
 * scheme slot is meant and leaves the lookup in theme and color map to later drawing code.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;

/**
 * How the DrawingML color model is turned into drawing colors where the document decides
 * ({@link ColorChoiceConverter#toColorContext(com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice, DrawingMLConvertImpl)}).
 * This one keeps a scheme color as a reference to its scheme slot, which the shape's container
 * resolves against its theme and color map when the color is drawn; an importer that knows its
 * theme may resolve it at once.
 */
public class DrawingMLConvertImpl {

    /**
     * @param val the name of an a:schemeClr (accent1, tx1, phClr...)
     * @return the color of that name, or null when the name is none of the scheme keys
     */
    public MSOColor toSchemeColor(String val) {
        // A null name yields null without calling fromValue.
        ColorSchemeKey key = val != null ? ColorSchemeKey.fromValue(val) : null;
        if (key == null) {
            return null;
        }
        // A scheme color stays unresolved: type 8 with the key's ordinal.
        MSOColor msoColor = new MSOColor(0);
        msoColor.type = 8;
        // The ordinal follows the declaration order of ColorSchemeKey, so reordering its constants
        // changes which slot the stored colors point to.
        msoColor.value = key.ordinal();
        return msoColor;
    }
}
