/*
 * Light Style 3 preset whose only change is accent1 as its main colour.
 */
package com.tf.show.doc.table.style.template.light;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.MasterTextStyleProvider;

/** Light3 in accent 1. */
public class TableStyle_Light3_Accent1 extends TableStyle_Light3 {

    private static final long serialVersionUID = 1L;

    public TableStyle_Light3_Accent1(MasterTextStyleProvider provider) {
        super(provider);
    }

    @Override
    public ColorSchemeKey getMainColor() {
        // Read for the grid, band fills, header text and row lines.
        return ColorSchemeKey.accent1;
    }
}
