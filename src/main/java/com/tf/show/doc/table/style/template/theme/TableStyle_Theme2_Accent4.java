/*
 * Reuses the Theme2 table style unchanged except that getMainColor() returns accent4, which also
 * sets the background fill colour; the constructor only forwards the provider.
 */
package com.tf.show.doc.table.style.template.theme;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.MasterTextStyleProvider;

/** Theme2 in accent 4. */
public class TableStyle_Theme2_Accent4 extends TableStyle_Theme2 {

    private static final long serialVersionUID = 1L;

    public TableStyle_Theme2_Accent4(MasterTextStyleProvider provider) {
        super(provider);
    }

    @Override
    public ColorSchemeKey getMainColor() {
        return ColorSchemeKey.accent4;
    }
}
