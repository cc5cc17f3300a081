/*
 * Specializes the dark table style by giving its row, column and band hooks fixed background
 * values and naming accent1 as the main color. The whole-table hook is overridden empty, so it
 * adds nothing here.
 */
package com.tf.show.doc.table.style.template.dark;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.table.style.TableStyleContext;

public class TableStyle_Dark1_Accent1 extends TableStyle_Dark1{

    public TableStyle_Dark1_Accent1(MasterTextStyleProvider provider) {
        super(provider);
    }

    /**
     * Rows take 0.4, while the column and band hooks below both take 0.6.
     */
    @Override
    protected void initRowTableStyleContext(TableStyleContext context) {
        context.setBackgroundColor((float) 0.4);
    }
    
    @Override
    protected void initColumeTableStyleContext(TableStyleContext context) {
        context.setBackgroundColor((float) 0.6);
    }
    
    @Override
    protected void initBandTableStyleContext(TableStyleContext context) {
        context.setBackgroundColor((float) 0.6);
    }

    @Override
    protected void initWholeTableStyleContext(TableStyleContext context) {
    }

    @Override
    public ColorSchemeKey getMainColor() {
        return ColorSchemeKey.accent1;
    }
}
