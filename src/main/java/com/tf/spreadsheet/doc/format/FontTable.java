/*
 * Table of FontDescriptor entries that starts with one default font and can add scaled variants of
 * an existing entry.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.font.FontManager;
import com.tf.spreadsheet.doc.util.ExpandableArray;

public final class FontTable extends ExpandableArray implements PropertySource {
    public static final int defaultSize = LocaleFormats.resolveCode();
    /**
     * Field initializers run before the constructor body, so the name is set by the time the
     * default font is built.
     */
    public String defaultFontName = FontManager.getDefaultFontNameForCalc();

    public FontTable() {
        this.setItems(new FontDescriptor[]{new FontDescriptor(this.defaultFontName, (float)((short)defaultSize), (byte)56, false, false, (byte)0, false, (byte)0)}, 1);
    }

    public final short scaleFont(short index, float factor) {
        FontDescriptor base = (FontDescriptor)this.get(index);
        FontDescriptor scaled = (FontDescriptor)base.clone();
        // setSize clamps the product to 0-409; for example, size 10 with factor 1.5 gives 15.
        scaled.setSize(factor * base.size);
        return (short)this.indexOrAdd(scaled);
    }
}
