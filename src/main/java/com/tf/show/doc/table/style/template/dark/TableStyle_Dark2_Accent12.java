/*
 * Dark Style 2 preset that pairs accent1 cells with an accent2 header row.
 */
package com.tf.show.doc.table.style.template.dark;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.MasterTextStyleProvider;

/** Dark Style 2 in accent 1, with the header row in accent 2. */
public class TableStyle_Dark2_Accent12 extends TableStyle_Dark2 {

    private static final long serialVersionUID = 1L;

    public TableStyle_Dark2_Accent12(MasterTextStyleProvider provider) {
        super(provider);
    }

    @Override
    public ColorSchemeKey getMainColor() {
        // Read for the body, band and total-row fills.
        return ColorSchemeKey.accent1;
    }

    @Override
    public ColorSchemeKey getHeaderColor() {
        // Read only by the inherited initFirstRowStyle for the header fill.
        return ColorSchemeKey.accent2;
    }
}
