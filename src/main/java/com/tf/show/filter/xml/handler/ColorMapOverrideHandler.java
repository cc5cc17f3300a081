/*
 * Turns a slide's color map override element into a ColorMap on the slide being parsed. onStart
 * parses the element's attributes into a color mapping and copies each of its twelve scheme slots
 * into a new ColorMap. It then hands the map to context.currentSlide.
 */
package com.tf.show.filter.xml.handler;

import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorMapping;
import com.tf.show.doc.Slide;

import org.xml.sax.Attributes;

/**
 * "clrMapOvr" element.
 */
final class ColorMapOverrideHandler extends BaseElementHandler {
	ColorMapOverrideHandler(ParseContext pContext) {
		super(pContext, new String[] {"clrMapOvr"});
	}

	@Override
	public void onStart(String localName, Attributes attributes) {
		DrawingMLCTColorMapping newColorMap = BooleanParser.parseColorMapping(attributes);
		ColorMap colorMap = new ColorMap();
		// Each slot is keyed by its own scheme key and holds the scheme key that
		// ColorSchemeKey.fromValue returns for the parsed attribute value.
		colorMap.put(ColorSchemeKey.bg1, ColorSchemeKey.fromValue(newColorMap.bg1));
		colorMap.put(ColorSchemeKey.tx1, ColorSchemeKey.fromValue(newColorMap.tx1));
		colorMap.put(ColorSchemeKey.bg2, ColorSchemeKey.fromValue(newColorMap.bg2));
		colorMap.put(ColorSchemeKey.tx2, ColorSchemeKey.fromValue(newColorMap.tx2));
		colorMap.put(ColorSchemeKey.accent1, ColorSchemeKey.fromValue(newColorMap.accent1));
		colorMap.put(ColorSchemeKey.accent2, ColorSchemeKey.fromValue(newColorMap.accent2));
		colorMap.put(ColorSchemeKey.accent3, ColorSchemeKey.fromValue(newColorMap.accent3));
		colorMap.put(ColorSchemeKey.accent4, ColorSchemeKey.fromValue(newColorMap.accent4));
		colorMap.put(ColorSchemeKey.accent5, ColorSchemeKey.fromValue(newColorMap.accent5));
		colorMap.put(ColorSchemeKey.accent6, ColorSchemeKey.fromValue(newColorMap.accent6));
		colorMap.put(ColorSchemeKey.hlink, ColorSchemeKey.fromValue(newColorMap.hlink));
		colorMap.put(ColorSchemeKey.folHlink, ColorSchemeKey.fromValue(newColorMap.folHlink));

		// context.currentSlide must already be set when this element starts, since the map is
		// stored on it without a null check.
		Slide slide = context.currentSlide;
		slide.setColorMap(colorMap);
		// Marks the slide as no longer following the master color map, so the map set above is the
		// one tied to it.
		slide.setUseMasterColorMap(false);
	}
}
