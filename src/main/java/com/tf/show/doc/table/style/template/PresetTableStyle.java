/*
 * Supplies the shared pieces of preset table style classes: a default main colour, scheme colour
 * conversion, and helpers that build text, fill and border contexts. A family class combines these
 * in its init methods, and put stores each result in the style map under its TableStyleElement.
 */
package com.tf.show.doc.table.style.template;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.text.MasterStyleContext;

/**
 * Helpers for PowerPoint's built-in table styles (the families in light/, medium/, dark/ and
 * theme/). A family class builds its element contexts from getMainColor(); the accent variants
 * only override getMainColor(). Line widths are in points (1 = 12700 EMU); tint and shade are
 * fractions (0.2 = 20%), alpha is 0..255.
 *
 * The init methods run from DefaultTableStyle's constructor, so getMainColor() and the helpers
 * must not depend on subclass fields.
 */
public abstract class PresetTableStyle extends DefaultTableStyle {

    private static final long serialVersionUID = 1L;

    /** Thin (1pt) and thick (3pt) lines as used by the presets. */
    protected static final double THIN = 1.0;
    protected static final double THICK = 3.0;

    /**
     * The four outer edges; passed to borders, they frame a table or cell without inside lines.
     */
    protected static final TableStyleBorderType[] OUTER = {
        TableStyleBorderType.LeftBorder, TableStyleBorderType.RightBorder,
        TableStyleBorderType.TopBorder, TableStyleBorderType.BottomBorder
    };
    /**
     * The outer edges plus the inside horizontal and vertical lines, for a full grid.
     */
    protected static final TableStyleBorderType[] ALL = {
        TableStyleBorderType.LeftBorder, TableStyleBorderType.RightBorder,
        TableStyleBorderType.TopBorder, TableStyleBorderType.BottomBorder,
        TableStyleBorderType.InsideHorizontalBorder, TableStyleBorderType.InsideVerticalBorder
    };

    protected PresetTableStyle(MasterTextStyleProvider provider) {
        super(provider);
    }

    /** The colour of the no-accent variant: the dark text colour. */
    @Override
    public ColorSchemeKey getMainColor() {
        // Accent variants return their own key instead.
        return ColorSchemeKey.tx1;
    }

    /** A scheme colour as an MSOColor (type 8, value = the key's ordinal). */
    protected static MSOColor scheme(ColorSchemeKey key) {
        // Whatever the constructor sets, type and value are overwritten next, so the scheme key
        // decides the colour.
        MSOColor color = new MSOColor(0);
        color.type = 8;
        // The ordinal ties the stored value to ColorSchemeKey's declaration order, so reordering
        // that enum would change which colour is stored.
        color.value = key.ordinal();
        return color;
    }

    /** A context whose text has the given scheme colour (null: keep) and weight. */
    protected final TableStyleContext textContext(MasterTextStyleProvider provider, ColorSchemeKey textColor,
            boolean bold) {
        TableStyleContext sc = new TableStyleContext();
        // A null textColor or a false bold leaves whatever initTextStyle set.
        MasterStyleContext textStyle = initTextStyle(provider);
        if (textColor != null) {
            initTextColor(textStyle, scheme(textColor));
        }
        if (bold) {
            initTextBoldStyle(textStyle, true);
        }
        sc.style = textStyle;
        return sc;
    }

    /** Fills the context with a scheme colour, optionally tinted, shaded or made transparent. */
    protected static void fill(TableStyleContext sc, ColorSchemeKey key, Float tint, Float shade, Integer alpha) {
        // The cast selects the Object overload for the colour; tint, shade and alpha may be null
        // and are stored as given.
        sc.setBackgroundColor((Object) key);
        sc.tint = tint;
        // the Float overload sets the shade
        sc.setBackgroundColor(shade);
        sc.alpha = alpha;
    }

    /** Sets the given borders to a solid line of the colour (a ColorSchemeKey) and width. */
    protected static void borders(TableStyleContext sc, Object color, double width, TableStyleBorderType... types) {
        for (TableStyleBorderType type : types) {
            // Each border gets its own line context, so changing one later does not change the
            // others; an empty types list sets nothing.
            TableLineContext lc = new TableLineContext();
            lc.setLineColor(color);
            lc.setLineWidth(width);
            sc.setLineContext(type, lc);
        }
    }

    protected final void put(TableStyleElement element, TableStyleContext sc) {
        styles.put(element, sc);
    }
}
