/*
 * Reads the color mapping attributes of a slide master, notes master or handout master start tag.
 * It builds a ColorMap that maps each of the twelve scheme slots (bg1, tx1, bg2, tx2, accent1 to
 * accent6, hlink and folHlink) to the key named by its attribute, and sets that map on the current
 * slide.
 */
package com.tf.show.filter.xml.handler;

import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorMapping;

import org.xml.sax.Attributes;

/*package*/final class MasterColorMapHandler extends BaseElementHandler {

    MasterColorMapHandler(ParseContext context) {
        super(context, new String[]{"handoutMaster", "notesMaster", "sldMaster"});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String str, Attributes attributes) {
        // The attributes are first parsed into a mapping object whose fields hold each slot's
        // target value as text.
        final DrawingMLCTColorMapping mapping = BooleanParser.parseColorMapping(attributes);
        final ColorMap colorMap = new ColorMap();
        // Each value is converted with ColorSchemeKey.fromValue; for example, bg1 set to lt1
        // stores the lt1 key under bg1.
        colorMap.put(ColorSchemeKey.bg1, ColorSchemeKey.fromValue(mapping.bg1));
        colorMap.put(ColorSchemeKey.tx1, ColorSchemeKey.fromValue(mapping.tx1));
        colorMap.put(ColorSchemeKey.bg2, ColorSchemeKey.fromValue(mapping.bg2));
        colorMap.put(ColorSchemeKey.tx2, ColorSchemeKey.fromValue(mapping.tx2));
        colorMap.put(ColorSchemeKey.accent1, ColorSchemeKey.fromValue(mapping.accent1));
        colorMap.put(ColorSchemeKey.accent2, ColorSchemeKey.fromValue(mapping.accent2));
        colorMap.put(ColorSchemeKey.accent3, ColorSchemeKey.fromValue(mapping.accent3));
        colorMap.put(ColorSchemeKey.accent4, ColorSchemeKey.fromValue(mapping.accent4));
        colorMap.put(ColorSchemeKey.accent5, ColorSchemeKey.fromValue(mapping.accent5));
        colorMap.put(ColorSchemeKey.accent6, ColorSchemeKey.fromValue(mapping.accent6));
        colorMap.put(ColorSchemeKey.hlink, ColorSchemeKey.fromValue(mapping.hlink));
        colorMap.put(ColorSchemeKey.folHlink, ColorSchemeKey.fromValue(mapping.folHlink));
        // The map is filled completely before it replaces whatever color map the current slide
        // held.
        super.context.currentSlide.setColorMap(colorMap);
    }
}
