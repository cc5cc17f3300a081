/*
 * Finishes text style elements when they close; only endElement does work. For defaultTextStyle it
 * reads the document's level 0 default style and copies chosen attributes into two new attribute
 * sets stored on the ShowDoc, one for text and one for paragraphs. For otherStyle it treats the
 * current slide as a Master. It then makes each of nine levels of level styles 3, 5 and 4 inherit
 * from level style 6 at the same level.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextLevelStyle;
import com.tf.show.doc.text.TextStyleConstants;

/**
 * Handles p:otherStyle, p:defaultTextStyle. 
 */
final class TextStylesHandler extends ParseContextDrawingHandler {

    public TextStylesHandler(HandlerContext context) {
        super(context, new String[0]);
    }
    
    /**
     * @see com.tf.show.filter.drawingml.importer.BaseDrawingHandler#endElement(java.lang.String)
     */
    @Override
    public final void endElement(String localName) {
        if (localName.equals("defaultTextStyle")) {
            
            ShowDoc showDoc = super.context.parseContext.pptxHandler.showDoc;

            // Only level 0 of the default style feeds the document defaults.
            TextLevelStyle defTextLvl = showDoc.getDefaultLevelStyle(0);
            
            // Keep the default text attributes in the document.
            SimpleAttributeSet defTextAttrs = AttributeSetCache.newAttributeSet();
            // Both flags below are written only when true, so a false value leaves the key unset
            // in the new set.
            TextStyleConstants.setDefaults(defTextAttrs, TextStyleConstants.getDefaults(defTextLvl));
            
            boolean clrMapOvr = TextStyleConstants.isColorMapOverride(defTextLvl);
            if (clrMapOvr) {
                TextStyleConstants.setColorMapOverride(defTextAttrs, clrMapOvr);
            }
            
            boolean localizeDate = TextStyleConstants.isLocalizeDate(defTextLvl);
            if (localizeDate) {
                TextStyleConstants.setLocalizeDate(defTextAttrs, localizeDate);
            }
            
            // Font size is copied only when the level style reports key 1 as defined.
            if (defTextLvl.isDefined(1)) {
                TextStyleConstants.setFontSize(defTextAttrs, TextStyleConstants.getFontSize(defTextLvl));
            }
            
            if (defTextLvl.isDefined(38)) {
                // Text color is copied only when key 38 is defined.
                TextStyleConstants.setTextColor(defTextAttrs, TextStyleConstants.getTextColor(defTextLvl));
            }
            
            //
            // initialize default paragraph attributes
            // 
            SimpleAttributeSet paraAttrs = AttributeSetCache.newAttributeSet();
            
            if (defTextLvl.isDefined(70)) {
                // Paragraph defaults are copied only when key 70 is defined; otherwise paraAttrs
                // stays empty but is still stored.
                TextStyleConstants.setParagraphDefaults(paraAttrs, TextStyleConstants.getParagraphDefaults(defTextLvl));
            }
            
            // Both sets replace whatever the document held before.
            showDoc.defaultTextAttrs= defTextAttrs;
            showDoc.otherTextAttrs = paraAttrs;
            
        } else if (localName.equals("otherStyle")) {
            
            // The current slide must be a Master, or this cast throws ClassCastException.
            Master master = (Master) this.context.parseContext.currentSlide;
            
            // each level of styles 3, 5 and 4 inherits from style 6
            for (int level = 0; level < 9; level++) {
                TextLevelStyle paraAttrs = master.getLevelStyle(
                        3, level);
                
                // Level 0 is created when missing, so it always exists afterwards; missing levels
                // 1 to 8 are skipped rather than created.
                if (level == 0 && paraAttrs == null) {
                    paraAttrs = master.createLevelStyle(
                            3, 0, null);
                }
                
                TextLevelStyle defAttrs = master.getLevelStyle(
                        6, level);
                
                if (paraAttrs != null && defAttrs != null) {
                    // Inheritance happens only when both sides exist, so a level 0 created just
                    // above inherits nothing if style 6 lacks that level.
                    paraAttrs.inherit(defAttrs);
                }
            }
            
            // Same pass for style 5.
            for (int level = 0; level < 9; level++) {
                TextLevelStyle paraAttrs = master.getLevelStyle(
                        5, level);
                
                if (level == 0 && paraAttrs == null) {
                    paraAttrs = master.createLevelStyle(
                            5, 0, null);
                }
                
                TextLevelStyle defAttrs = master.getLevelStyle(
                        6, level);
                
                if (paraAttrs != null && defAttrs != null) {
                    paraAttrs.inherit(defAttrs);
                }
            }
            
            // Same pass for style 4.
            for (int level = 0; level < 9; level++) {
                TextLevelStyle paraAttrs = master.getLevelStyle(
                        4, level);
                
                if (level == 0 && paraAttrs == null) {
                    paraAttrs = master.createLevelStyle(
                            4, 0, null);
                }
                
                TextLevelStyle defAttrs = master.getLevelStyle(
                        6, level);
                
                if (paraAttrs != null && defAttrs != null) {
                    paraAttrs.inherit(defAttrs);
                }
            }
        }
    }
}
