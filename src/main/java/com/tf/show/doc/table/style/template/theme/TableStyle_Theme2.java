/*
 * Builds the Themed Style 2 preset. The main colour enters through the two background overrides,
 * not through fills on the table parts. The part contexts set only bg1 text, bg1 lines, boldness
 * and a bg1 band fill. Each part is built into its own TableStyleContext and registered with put.
 * Because getBackgroundFillColor() reads getMainColor() on every call, the accent subclasses
 * recolour the table by overriding that method alone.
 */
package com.tf.show.doc.table.style.template.theme;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.template.PresetTableStyle;

/**
 * Themed Style 2: table filled with the main colour and light text, light outline and header line, banding by a light overlay.
 * The accent variants override getMainColor() only.
 */
public class TableStyle_Theme2 extends PresetTableStyle {

    private static final long serialVersionUID = 1L;

    public TableStyle_Theme2(MasterTextStyleProvider provider) {
        super(provider);
    }

    /**
     * This fixed reference value is paired with the colour below; it does not vary by accent.
     */
    @Override
    public Integer getBackgroundFillRef() {
        return 3;
    }

    /**
     * Evaluated on each call, so it follows whatever getMainColor() the subclass returns.
     */
    @Override
    public com.tf.drawing.MSOColor getBackgroundFillColor() {
        return scheme(getMainColor());
    }

    @Override
    public void initWholeTableStyle(MasterTextStyleProvider provider) {
        // The whole table sets no fill of its own, only non-bold bg1 text and thin bg1 lines on
        // the OUTER edges, leaving inner cells without lines.
        TableStyleContext sc = textContext(provider, ColorSchemeKey.bg1, false);
        borders(sc, ColorSchemeKey.bg1, THIN, OUTER);
        put(TableStyleElement.Whole_Table, sc);
    }

    @Override
    public void initBand1HorizontalStyle(MasterTextStyleProvider provider) {
        // The band fill uses bg1 with no tint value, passing 51 as the last fill argument instead.
        TableStyleContext sc = new TableStyleContext();
        fill(sc, ColorSchemeKey.bg1, null, null, Integer.valueOf(51));
        put(TableStyleElement.Band_1_Horizontal, sc);
    }

    @Override
    public void initBand1VerticalStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = new TableStyleContext();
        fill(sc, ColorSchemeKey.bg1, null, null, Integer.valueOf(51));
        put(TableStyleElement.Band_1_Vertical, sc);
    }

    @Override
    public void initFirstRowStyle(MasterTextStyleProvider provider) {
        // A null colour makes the header text bold without setting a text colour. A thick bg1 line
        // marks the bottom of the header.
        TableStyleContext sc = textContext(provider, null, true);
        borders(sc, ColorSchemeKey.bg1, THICK, TableStyleBorderType.BottomBorder);
        put(TableStyleElement.First_Row, sc);
    }

    @Override
    public void initLastRowStyle(MasterTextStyleProvider provider) {
        // Same as the header, but the thick bg1 line goes on top of the total row.
        TableStyleContext sc = textContext(provider, null, true);
        borders(sc, ColorSchemeKey.bg1, THICK, TableStyleBorderType.TopBorder);
        put(TableStyleElement.Last_Row, sc);
    }

    @Override
    public void initFirstColumeStyle(MasterTextStyleProvider provider) {
        // A thin bg1 line on the right separates the first column from the body.
        TableStyleContext sc = textContext(provider, null, true);
        borders(sc, ColorSchemeKey.bg1, THIN, TableStyleBorderType.RightBorder);
        put(TableStyleElement.First_Colume, sc);
    }

    @Override
    public void initLastColumeStyle(MasterTextStyleProvider provider) {
        // A thin bg1 line on the left separates the last column from the body.
        TableStyleContext sc = textContext(provider, null, true);
        borders(sc, ColorSchemeKey.bg1, THIN, TableStyleBorderType.LeftBorder);
        put(TableStyleElement.Last_Colume, sc);
    }
}
