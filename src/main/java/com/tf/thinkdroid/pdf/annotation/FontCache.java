package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.render.CachedGlyph;

import java.util.ArrayList;

/**
 * Linear list of fonts already created, searched before a new one is made.
 */
final class FontCache {
    protected ArrayList<CachedFont> fonts = new ArrayList<>();

    /**
     * Returns the first font whose glyph has the same style key (CachedGlyph.extraFlags), or null.
     */
    final CachedFont findByGlyph(CachedGlyph cachedGlyph) {
        for (CachedFont cachedFont : this.fonts) {
            if (cachedFont.renderFont.extraFlags == cachedGlyph.extraFlags) {
                return cachedFont;
            }
        }
        return null;
    }

    final CachedFont findFont(String str, float f, int i, String str2) {
        for (CachedFont cachedFont : this.fonts) {
            CachedGlyph renderFont = cachedFont.getRenderFont();
            // Size, colour and either name form must all match; the first hit wins.
            if (cachedFont.getDescent() == f && renderFont.height == i && (str.equals(cachedFont.getName()) || str.equals(cachedFont.getEncoding()))) {
                // Fonts needing an encoding also require the encoding string to contain str2.
                if (renderFont.info.isSingleByte() || cachedFont.getEncoding().contains(str2)) {
                    return cachedFont;
                }
            }
        }
        return null;
    }

    final void clear() {
        this.fonts.clear();
    }

    final void add(CachedFont cachedFont) {
        this.fonts.add(cachedFont);
    }
}
