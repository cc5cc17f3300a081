/*
 * Reuses the Medium4 table style unchanged except that getMainColor() returns the accent5 scheme
 * key; the constructor only passes the text-style provider on to the parent.
 */
package com.tf.show.doc.table.style.template.medium;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.MasterTextStyleProvider;

/** Medium4 in accent 5. */
public class TableStyle_Medium4_Accent5 extends TableStyle_Medium4 {

    private static final long serialVersionUID = 1L;

    public TableStyle_Medium4_Accent5(MasterTextStyleProvider provider) {
        super(provider);
    }

    @Override
    public ColorSchemeKey getMainColor() {
        return ColorSchemeKey.accent5;
    }
}
