/*
 * Builds the Medium 4 preset by filling one TableStyleContext per table part and registering it
 * with put. Unlike Medium2, the main colour from getMainColor() is used for the grid lines and for
 * the text of the header, total row and edge columns, not only for fills. Every part reads that
 * method when it is built, so the accent subclasses override nothing else.
 */
package com.tf.show.doc.table.style.template.medium;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.template.PresetTableStyle;

/**
 * Medium Style 4: tinted cells with main-colour grid lines, header in main-colour bold text on the tint, darker tinted banding.
 * The accent variants override getMainColor() only.
 */
public class TableStyle_Medium4 extends PresetTableStyle {

    private static final long serialVersionUID = 1L;

    public TableStyle_Medium4(MasterTextStyleProvider provider) {
        super(provider);
    }

    @Override
    public void initWholeTableStyle(MasterTextStyleProvider provider) {
        // The base for all cells is tx1 text on a 0.2 main-colour fill, with thin main-colour
        // lines on ALL sides forming the grid.
        TableStyleContext sc = textContext(provider, ColorSchemeKey.tx1, false);
        fill(sc, getMainColor(), Float.valueOf(0.2f), null, null);
        borders(sc, getMainColor(), THIN, ALL);
        put(TableStyleElement.Whole_Table, sc);
    }

    @Override
    public void initBand1HorizontalStyle(MasterTextStyleProvider provider) {
        // An empty context sets only the band fill, at 0.4 against the whole table's 0.2.
        TableStyleContext sc = new TableStyleContext();
        fill(sc, getMainColor(), Float.valueOf(0.4f), null, null);
        put(TableStyleElement.Band_1_Horizontal, sc);
    }

    @Override
    public void initBand1VerticalStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = new TableStyleContext();
        fill(sc, getMainColor(), Float.valueOf(0.4f), null, null);
        put(TableStyleElement.Band_1_Vertical, sc);
    }

    @Override
    public void initFirstRowStyle(MasterTextStyleProvider provider) {
        // The header keeps the whole table's 0.2 fill but makes its text bold and main-coloured
        // instead of bg1. No border is set here.
        TableStyleContext sc = textContext(provider, getMainColor(), true);
        fill(sc, getMainColor(), Float.valueOf(0.2f), null, null);
        
        put(TableStyleElement.First_Row, sc);
    }

    @Override
    public void initLastRowStyle(MasterTextStyleProvider provider) {
        // Same text and fill as the header, plus a thick main-colour line on top that separates
        // the total row.
        TableStyleContext sc = textContext(provider, getMainColor(), true);
        fill(sc, getMainColor(), Float.valueOf(0.2f), null, null);
        borders(sc, getMainColor(), THICK, TableStyleBorderType.TopBorder);
        put(TableStyleElement.Last_Row, sc);
    }

    @Override
    public void initFirstColumeStyle(MasterTextStyleProvider provider) {
        // Both edge columns match the header's text and fill and set no borders.
        TableStyleContext sc = textContext(provider, getMainColor(), true);
        fill(sc, getMainColor(), Float.valueOf(0.2f), null, null);
        put(TableStyleElement.First_Colume, sc);
    }

    @Override
    public void initLastColumeStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = textContext(provider, getMainColor(), true);
        fill(sc, getMainColor(), Float.valueOf(0.2f), null, null);
        put(TableStyleElement.Last_Colume, sc);
    }
}
