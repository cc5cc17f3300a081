/*
 * Light Style 2 preset whose only change is accent3 as its main colour.
 */
package com.tf.show.doc.table.style.template.light;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.MasterTextStyleProvider;

/** Light2 in accent 3. */
public class TableStyle_Light2_Accent3 extends TableStyle_Light2 {

    private static final long serialVersionUID = 1L;

    public TableStyle_Light2_Accent3(MasterTextStyleProvider provider) {
        super(provider);
    }

    @Override
    public ColorSchemeKey getMainColor() {
        // Read for the outline, band lines, header fill and total-row line.
        return ColorSchemeKey.accent3;
    }
}
