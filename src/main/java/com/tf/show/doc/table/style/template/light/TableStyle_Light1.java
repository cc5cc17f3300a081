/*
 * Builds the Light Style 1 preset by storing one context per table element. The whole table sets
 * tx1 text and thin main-colour lines at the top and bottom only. Bands add a main-colour fill
 * with 51 as the last fill argument and no text settings. The header and total rows each add bold
 * text and one thin line toward the body, and the edge columns only add bold text. Every colour
 * comes from getMainColor(), so an accent subclass that overrides it recolours all of these.
 */
package com.tf.show.doc.table.style.template.light;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.template.PresetTableStyle;

/**
 * Light Style 1: no fill, text in the dark colour, main-colour lines above and below the table and under the header row, light banding.
 * The accent variants override getMainColor() only.
 */
public class TableStyle_Light1 extends PresetTableStyle {

    private static final long serialVersionUID = 1L;

    public TableStyle_Light1(MasterTextStyleProvider provider) {
        super(provider);
    }

    @Override
    public void initWholeTableStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = textContext(provider, ColorSchemeKey.tx1, false);
        // Only top and bottom are listed, so the table has no side or inner lines.
        borders(sc, getMainColor(), THIN, TableStyleBorderType.TopBorder, TableStyleBorderType.BottomBorder);
        put(TableStyleElement.Whole_Table, sc);
    }

    @Override
    public void initBand1HorizontalStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = new TableStyleContext();
        // Band contexts start from a bare TableStyleContext, so they hold only this fill; the
        // vertical band uses the same arguments.
        fill(sc, getMainColor(), null, null, Integer.valueOf(51));
        put(TableStyleElement.Band_1_Horizontal, sc);
    }

    @Override
    public void initBand1VerticalStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = new TableStyleContext();
        fill(sc, getMainColor(), null, null, Integer.valueOf(51));
        put(TableStyleElement.Band_1_Vertical, sc);
    }

    @Override
    public void initFirstRowStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = textContext(provider, null, true);
        // The header's bottom line and the total row's top line both use THIN, like the table's
        // outer lines.
        borders(sc, getMainColor(), THIN, TableStyleBorderType.BottomBorder);
        put(TableStyleElement.First_Row, sc);
    }

    @Override
    public void initLastRowStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = textContext(provider, null, true);
        borders(sc, getMainColor(), THIN, TableStyleBorderType.TopBorder);
        put(TableStyleElement.Last_Row, sc);
    }

    @Override
    public void initFirstColumeStyle(MasterTextStyleProvider provider) {
        // textContext with a null colour gives bold text with no colour of its own.
        put(TableStyleElement.First_Colume, textContext(provider, null, true));
    }

    @Override
    public void initLastColumeStyle(MasterTextStyleProvider provider) {
        put(TableStyleElement.Last_Colume, textContext(provider, null, true));
    }
}
