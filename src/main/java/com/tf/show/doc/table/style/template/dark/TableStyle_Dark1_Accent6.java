/*
 * Dark Style 1 preset that changes only the main colour of its TableStyle_Dark1_Accent1 parent.
 */
package com.tf.show.doc.table.style.template.dark;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.MasterTextStyleProvider;

/** Dark Style 1 in accent 6. */
public class TableStyle_Dark1_Accent6 extends TableStyle_Dark1_Accent1 {

    private static final long serialVersionUID = 1L;

    public TableStyle_Dark1_Accent6(MasterTextStyleProvider provider) {
        super(provider);
    }

    /**
     * Every inherited fill and band reads accent6 through this method.
     */
    @Override
    public ColorSchemeKey getMainColor() {
        return ColorSchemeKey.accent6;
    }
}
