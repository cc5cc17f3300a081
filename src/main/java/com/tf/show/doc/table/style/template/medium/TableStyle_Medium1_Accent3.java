/*
 * Reuses the Medium1 table style unchanged except that getMainColor() returns the accent3 scheme
 * key; the constructor only passes the text-style provider on to the parent.
 */
package com.tf.show.doc.table.style.template.medium;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.MasterTextStyleProvider;

/** Medium1 in accent 3. */
public class TableStyle_Medium1_Accent3 extends TableStyle_Medium1 {

    private static final long serialVersionUID = 1L;

    public TableStyle_Medium1_Accent3(MasterTextStyleProvider provider) {
        super(provider);
    }

    @Override
    public ColorSchemeKey getMainColor() {
        return ColorSchemeKey.accent3;
    }
}
