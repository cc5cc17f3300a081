/*
 * Finishes text style setup when defaultTextStyle or otherStyle ends. For defaultTextStyle it
 * copies selected attributes of the document's master text style (7, 0) into two new attribute
 * sets kept on the document. For otherStyle it links the current master's styles of kinds 3, 5 and
 * 4 at each of nine levels to the kind 6 style of the same level as their resolve parent, creating
 * level 0 when it is missing.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributeListener;
import com.tf.show.doc.text.TextAttributes;

final class TextDefaultsHandler extends BaseDrawingHandler
{

    public TextDefaultsHandler(ShapeSaxHandler shapeSaxHandler)
    {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onEndElement(String localName)
    {
        if (localName.equals("defaultTextStyle")) {
            ShowDoc doc = saxHandler.importer.getShowDoc();
            TextAttributeListener tal = doc.getMasterTextStyle(7, 0);

            SimpleAttributeSet titleSet = AttributeSetCache.obtain();
            // Bold is copied either way, but italic and shadow only when true, so a false value
            // stays unset in the new set.
            TextAttributes.setBold(titleSet, TextAttributes.isBold(tal));
            boolean italic = TextAttributes.isItalic(tal);
            if (italic)
                TextAttributes.setItalic(titleSet, italic);
            boolean shadow = TextAttributes.isShadow(tal);
            if (shadow)
                TextAttributes.setShadow(titleSet, shadow);

            // Font size, text fill and alignment are copied only when the source style defines
            // them.
            if (tal.isDefined(1)) {
                TextAttributes.setFontSize(titleSet, TextAttributes.getFontSize(tal));
            }

            if (tal.isDefined(38)) {
                TextAttributes.setTextFillFormat(titleSet, TextAttributes.getTextFillFormat(tal));
            }

            SimpleAttributeSet styleSet = AttributeSetCache.obtain();
            if (tal.isDefined(70)) {
                TextAttributes.setAlignment(styleSet, TextAttributes.getAlignment(tal));
            }

            doc.textStyle = titleSet;
            doc.titleStyle = styleSet;

        } else if (localName.equals("otherStyle")) {
            // The current slide has to be a Master here, or the cast throws.
            Master master = (Master) saxHandler.importer.currentSlide;

            for (int i = 0; i < 9; i++) {
                TextAttributeListener titleTal = master.getMasterTextStyle(3, i);
                // Level 0 is added when missing; each level is linked only if both it and the kind
                // 6 style at that level exist.
                if (i == 0 && titleTal  == null) {
                    titleTal = master.addMasterTextStyle(3, i, null);
                }

                TextAttributeListener defaultTal = master.getMasterTextStyle(6, i);
                if (titleTal != null && defaultTal != null) {
                    titleTal.setResolveParent(defaultTal);
                }
            }

            // Same linking for kind 5, and in the next loop for kind 4, each against kind 6 at the
            // same level.
            for (int i = 0; i < 9; i++) {
                TextAttributeListener titleTal = master.getMasterTextStyle(5, i);
                if (i == 0 && titleTal  == null) {
                    titleTal = master.addMasterTextStyle(5, i, null);
                }

                TextAttributeListener defaultTal = master.getMasterTextStyle(6, i);
                if (titleTal != null && defaultTal != null) {
                    titleTal.setResolveParent(defaultTal);
                }
            }

            for (int i = 0; i < 9; i++) {
                TextAttributeListener titleTal = master.getMasterTextStyle(4, i);
                if (i == 0 && titleTal  == null) {
                    titleTal = master.addMasterTextStyle(4, i, null);
                }

                TextAttributeListener defaultTal = master.getMasterTextStyle(6, i);
                if (titleTal != null && defaultTal != null) {
                    titleTal.setResolveParent(defaultTal);
                }
            }
        }
    }

}
