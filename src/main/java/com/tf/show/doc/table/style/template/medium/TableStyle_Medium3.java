/*
 * Builds the Medium 3 preset by filling one TableStyleContext per table part with the inherited
 * helpers and registering it through put. The body itself uses only bg1 and tx1. The main colour,
 * read from getMainColor() each time a part is built, appears in the band fills and in the header,
 * total row and edge columns. An accent subclass therefore changes every coloured part by
 * overriding that one method.
 */
package com.tf.show.doc.table.style.template.medium;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.template.PresetTableStyle;

/**
 * Medium Style 3: light table with heavy dark lines above and below, header filled with the main colour, tinted banding.
 * The accent variants override getMainColor() only.
 */
public class TableStyle_Medium3 extends PresetTableStyle {

    private static final long serialVersionUID = 1L;

    public TableStyle_Medium3(MasterTextStyleProvider provider) {
        super(provider);
    }

    @Override
    public void initWholeTableStyle(MasterTextStyleProvider provider) {
        // Plain bg1 cells with non-bold tx1 text. The thick tx1 lines go only on TopBorder and
        // BottomBorder, so no inner grid lines are drawn.
        TableStyleContext sc = textContext(provider, ColorSchemeKey.tx1, false);
        fill(sc, ColorSchemeKey.bg1, null, null, null);
        borders(sc, ColorSchemeKey.tx1, THICK, TableStyleBorderType.TopBorder, TableStyleBorderType.BottomBorder);
        put(TableStyleElement.Whole_Table, sc);
    }

    @Override
    public void initBand1HorizontalStyle(MasterTextStyleProvider provider) {
        // An empty context sets only the band fill: main colour at 0.2, with no text or border
        // values.
        TableStyleContext sc = new TableStyleContext();
        fill(sc, getMainColor(), Float.valueOf(0.2f), null, null);
        put(TableStyleElement.Band_1_Horizontal, sc);
    }

    @Override
    public void initBand1VerticalStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = new TableStyleContext();
        fill(sc, getMainColor(), Float.valueOf(0.2f), null, null);
        put(TableStyleElement.Band_1_Vertical, sc);
    }

    @Override
    public void initFirstRowStyle(MasterTextStyleProvider provider) {
        // The header's thick bottom line uses dark tx1 to match the table's outer lines, while the
        // total row below uses bg1 for its top line.
        TableStyleContext sc = textContext(provider, ColorSchemeKey.bg1, true);
        fill(sc, getMainColor(), null, null, null);
        borders(sc, ColorSchemeKey.tx1, THICK, TableStyleBorderType.BottomBorder);
        put(TableStyleElement.First_Row, sc);
    }

    @Override
    public void initLastRowStyle(MasterTextStyleProvider provider) {
        // Bold bg1 text on the plain main colour, separated from the body by a thick bg1 top line.
        TableStyleContext sc = textContext(provider, ColorSchemeKey.bg1, true);
        fill(sc, getMainColor(), null, null, null);
        borders(sc, ColorSchemeKey.bg1, THICK, TableStyleBorderType.TopBorder);
        put(TableStyleElement.Last_Row, sc);
    }

    @Override
    public void initFirstColumeStyle(MasterTextStyleProvider provider) {
        // Both edge columns take the header's text and fill without any borders.
        TableStyleContext sc = textContext(provider, ColorSchemeKey.bg1, true);
        fill(sc, getMainColor(), null, null, null);
        put(TableStyleElement.First_Colume, sc);
    }

    @Override
    public void initLastColumeStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = textContext(provider, ColorSchemeKey.bg1, true);
        fill(sc, getMainColor(), null, null, null);
        put(TableStyleElement.Last_Colume, sc);
    }
}
