/*
 * Reuses the Medium3 table style unchanged except that getMainColor() returns the accent6 scheme
 * key; the constructor only passes the text-style provider on to the parent.
 */
package com.tf.show.doc.table.style.template.medium;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.MasterTextStyleProvider;

/** Medium3 in accent 6. */
public class TableStyle_Medium3_Accent6 extends TableStyle_Medium3 {

    private static final long serialVersionUID = 1L;

    public TableStyle_Medium3_Accent6(MasterTextStyleProvider provider) {
        super(provider);
    }

    @Override
    public ColorSchemeKey getMainColor() {
        return ColorSchemeKey.accent6;
    }
}
