/*
 * Builds the Dark Style 1 preset by storing one TableStyleContext per table element through put.
 * The whole table, header and total rows and both edge columns start from filled(), which gives
 * bg1 text over a getMainColor() fill. Bands get a bare context with the same fill. Each init
 * method then calls one of the protected hooks to set the tint before storing the context, so a
 * subclass that overrides getMainColor() or a hook changes every element that uses it.
 */
package com.tf.show.doc.table.style.template.dark;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.template.PresetTableStyle;

/**
 * Dark Style 1: every cell filled with the main colour and light text; header and total rows,
 * first/last columns and bands are darker versions of it. The variants adjust the darkness through
 * the four init...TableStyleContext hooks (setBackgroundColor(Float) sets the shade); this
 * no-accent version uses the dark text colour lightened by tints.
 */
public class TableStyle_Dark1 extends PresetTableStyle {

    private static final long serialVersionUID = 1L;

    public TableStyle_Dark1(MasterTextStyleProvider provider) {
        super(provider);
    }

    protected void initWholeTableStyleContext(TableStyleContext context) {
        // Each hook runs after fill, so the tint written here is the one the stored Whole_Table
        // context carries.
        context.tint = Float.valueOf(0.75f);
    }

    /**
     * Both initFirstRowStyle and initLastRowStyle call this hook, so an override changes the
     * header and total rows together.
     */
    protected void initRowTableStyleContext(TableStyleContext context) {
        // the header and total rows keep the full dark colour
    }

    protected void initColumeTableStyleContext(TableStyleContext context) {
        // The first and last columns share this hook, so both get 0.6, between the whole table's
        // 0.75 and the bands' 0.4.
        context.tint = Float.valueOf(0.6f);
    }

    protected void initBandTableStyleContext(TableStyleContext context) {
        context.tint = Float.valueOf(0.4f);
    }

    /**
     * Builds a context with bg1 text, bold or regular per the flag, filled with the main colour
     * and with the three trailing fill arguments null; every element except the bands starts from
     * it.
     */
    private TableStyleContext filled(MasterTextStyleProvider provider, boolean bold) {
        TableStyleContext sc = textContext(provider, ColorSchemeKey.bg1, bold);
        fill(sc, getMainColor(), null, null, null);
        return sc;
    }

    @Override
    public void initWholeTableStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = filled(provider, false);
        initWholeTableStyleContext(sc);
        put(TableStyleElement.Whole_Table, sc);
    }

    @Override
    public void initBand1HorizontalStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = new TableStyleContext();
        // Bands skip textContext, so they carry no text colour or bold setting of their own, only
        // the fill and the band tint.
        fill(sc, getMainColor(), null, null, null);
        initBandTableStyleContext(sc);
        put(TableStyleElement.Band_1_Horizontal, sc);
    }

    @Override
    public void initBand1VerticalStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = new TableStyleContext();
        fill(sc, getMainColor(), null, null, null);
        initBandTableStyleContext(sc);
        put(TableStyleElement.Band_1_Vertical, sc);
    }

    @Override
    public void initFirstRowStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = filled(provider, true);
        initRowTableStyleContext(sc);
        // The thick bg1 line under the header separates it from the body, which shares the
        // header's fill colour.
        borders(sc, ColorSchemeKey.bg1, THICK, TableStyleBorderType.BottomBorder);
        put(TableStyleElement.First_Row, sc);
    }

    @Override
    public void initLastRowStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = filled(provider, true);
        initRowTableStyleContext(sc);
        borders(sc, ColorSchemeKey.bg1, THICK, TableStyleBorderType.TopBorder);
        put(TableStyleElement.Last_Row, sc);
    }

    @Override
    public void initFirstColumeStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = filled(provider, true);
        initColumeTableStyleContext(sc);
        // Columns use THIN lines where the rows use THICK: the right edge here and the left edge
        // in the last column.
        borders(sc, ColorSchemeKey.bg1, THIN, TableStyleBorderType.RightBorder);
        put(TableStyleElement.First_Colume, sc);
    }

    @Override
    public void initLastColumeStyle(MasterTextStyleProvider provider) {
        TableStyleContext sc = filled(provider, true);
        initColumeTableStyleContext(sc);
        borders(sc, ColorSchemeKey.bg1, THIN, TableStyleBorderType.LeftBorder);
        put(TableStyleElement.Last_Colume, sc);
    }
}
