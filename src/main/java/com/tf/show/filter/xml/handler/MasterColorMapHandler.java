package com.tf.show.filter.xml.handler;

import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorMapping;

import org.xml.sax.Attributes;

/*package*/final class MasterColorMapHandler extends BaseElementHandler {

    MasterColorMapHandler(ParseContext context) {
        // Registers for the three master element names, so handout, notes and slide masters all
        // share this color mapping logic.
        super(context, new String[]{"handoutMaster", "notesMaster", "sldMaster"});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String str, Attributes attributes) {
        // Builds a full map of all twelve scheme slots from the element's attributes; the result
        // replaces the container's map as a whole rather than merging into it.
        final DrawingMLCTColorMapping mapping = BooleanParser.parseColorMapping(attributes);
        final ColorMap colorMap = new ColorMap();
        colorMap.put(ColorSchemeKey.BG1, ColorSchemeKey.fromName(mapping.bg1));
        colorMap.put(ColorSchemeKey.TX1, ColorSchemeKey.fromName(mapping.tx1));
        colorMap.put(ColorSchemeKey.BG2, ColorSchemeKey.fromName(mapping.bg2));
        colorMap.put(ColorSchemeKey.TX2, ColorSchemeKey.fromName(mapping.tx2));
        colorMap.put(ColorSchemeKey.ACCENT1, ColorSchemeKey.fromName(mapping.accent1));
        colorMap.put(ColorSchemeKey.ACCENT2, ColorSchemeKey.fromName(mapping.accent2));
        colorMap.put(ColorSchemeKey.ACCENT3, ColorSchemeKey.fromName(mapping.accent3));
        colorMap.put(ColorSchemeKey.ACCENT4, ColorSchemeKey.fromName(mapping.accent4));
        colorMap.put(ColorSchemeKey.ACCENT5, ColorSchemeKey.fromName(mapping.accent5));
        colorMap.put(ColorSchemeKey.ACCENT6, ColorSchemeKey.fromName(mapping.accent6));
        colorMap.put(ColorSchemeKey.HLINK, ColorSchemeKey.fromName(mapping.hlink));
        colorMap.put(ColorSchemeKey.FOL_HLINK, ColorSchemeKey.fromName(mapping.folHlink));
        super.context.drawingContainer.setColorMap(colorMap);
    }
}
