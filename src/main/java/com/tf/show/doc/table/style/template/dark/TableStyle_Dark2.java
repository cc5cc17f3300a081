/*
 * Builds the Dark Style 2 preset. The whole table and the total row share a main-colour fill with
 * 0.2 passed to fill, and the bands use the same colour with 0.4. The header is the only element
 * filled with getHeaderColor(), and it has bold bg1 text. Subclasses choose their colour pair by
 * overriding getMainColor() and getHeaderColor(). Each init method reads those when it builds its
 * context, so an override reaches every element that uses it.
 */
package com.tf.show.doc.table.style.template.dark;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.template.PresetTableStyle;

/**
 * Dark Style 2: cells tinted with the main colour and dark text, a header row filled with the
 * header colour (the paired accent: 1/2, 3/4, 5/6; the dark text colour without accent) and light
 * bold text, a total row with a heavy dark line above, darker tinted banding.
 */
public class TableStyle_Dark2 extends PresetTableStyle {

    private static final long serialVersionUID = 1L;

    public TableStyle_Dark2(MasterTextStyleProvider provider) {
        super(provider);
    }

    /** The header row's colour. */
    public ColorSchemeKey getHeaderColor() {
        // Only initFirstRowStyle reads this value; the accent subclasses return a different accent
        // here than from getMainColor().
        return ColorSchemeKey.tx1;
    }

    @Override
    public void initWholeTableStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = textContext(provider, ColorSchemeKey.tx1, false);
        fill(sc, getMainColor(), Float.valueOf(0.2f), null, null);
        put(TableStyleElement.Whole_Table, sc);
    }

    @Override
    public void initBand1HorizontalStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = new TableStyleContext();
        // Passing 0.4 instead of the whole table's 0.2 makes banded rows differ from the plain
        // body while they keep the same main colour.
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
        TableStyleContext sc = textContext(provider, ColorSchemeKey.bg1, true);
        fill(sc, getHeaderColor(), null, null, null);
        put(TableStyleElement.First_Row, sc);
    }

    @Override
    public void initLastRowStyle(MasterTextStyleProvider provider) {
        // Passes no text colour, only bold, and repeats the whole table's 0.2 main-colour fill.
        TableStyleContext sc = textContext(provider, null, true);
        fill(sc, getMainColor(), Float.valueOf(0.2f), null, null);
        // This thick tx1 line above the total row is the only border this style sets.
        borders(sc, ColorSchemeKey.tx1, THICK, TableStyleBorderType.TopBorder);
        put(TableStyleElement.Last_Row, sc);
    }

    @Override
    public void initFirstColumeStyle(MasterTextStyleProvider provider) {
        // The edge columns add bold text only, with no fill or border.
        put(TableStyleElement.First_Colume, textContext(provider, null, true));
    }

    @Override
    public void initLastColumeStyle(MasterTextStyleProvider provider) {
        put(TableStyleElement.Last_Colume, textContext(provider, null, true));
    }
}
