/*
 * Holds the state of one text layout. The font table and palette are fixed at construction, while
 * each call to layout replaces the text, box, rotation, zoom, font and alignment flags. Callers
 * must run layout before asking for a width or height, because the subclass measures from this
 * state. getWidth and getHeight only forward to the abstract rotated measures.
 */
package com.tf.cvchart.view.abs;

import com.tf.awt.Rectangle;
import com.tf.cvchart.view.ctrl.text.TextModel;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontTable;

/**
 * Lays the text of a chart element (a title, a tick label, a data table cell) out in its box: it
 * takes the text, the box and the rotation, resolves the text's font from the workbook's font table
 * and turns the text's alignment into the cell alignment flags the renderer's text painters read.
 * A renderer then draws the box with drawImage(box, bounds). Measuring rotated text needs the
 * renderer, so the platform's subclass does it.
 */
public abstract class LayoutBox {

    /** Horizontal alignment flags, as a cell format holds them. */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 0x01000000;
    public static final int ALIGN_RIGHT = 0x02000000;

    /** Vertical alignment flags, as a cell format holds them. */
    public static final int VALIGN_TOP = 0;
    public static final int VALIGN_CENTER = 0x80000;
    public static final int VALIGN_BOTTOM = 0x100000;

    public final FontTable fontTable;

    /** The palette the text's font color index is read from. */
    public final ColorPalette fontColor;

    public TextModel textModel;

    /** The font of the text, from the font table. */
    public FontDescriptor format;

    /**
     * Starts at one and is replaced by the text's scale on every layout.
     */
    public float zoom = 1.0f;

    public int horizontalAlignment = ALIGN_CENTER;

    public int verticalAlignment = VALIGN_CENTER;

    /** Rotation of the text in degrees. */
    public short rotation;

    /** The box the text was last laid out in. */
    public Rectangle bounds;

    /**
     * Both arguments are stored as given; a null fontTable is accepted and makes resolveFont
     * return null.
     */
    public LayoutBox(FontTable fontTable, ColorPalette fontColor) {
        this.fontTable = fontTable;
        this.fontColor = fontColor;
    }

    /**
     * Lays the text out in the box, at the text's own rotation.
     */
    public final void layout(TextModel text, Rectangle bounds, boolean flipped) {
        // Reads text.rotation before anything else, so a null text throws here.
        layout(text, bounds, flipped, text.rotation);
    }

    /**
     * Lays the text out in the box at the given rotation. Text alignment 1 is left/top, 2 centre,
     * 3 right/bottom; 0 (not set) centres. When flipped (the axis is drawn the other way round),
     * top and bottom alignment change places.
     */
    public void layout(TextModel text, Rectangle bounds, boolean flipped, short rotation) {
        this.textModel = text;
        this.bounds = bounds;
        this.rotation = rotation;
        this.zoom = text.scale;
        this.format = resolveFont(text.fontSize);

        // Alignment 1 gives left and 3 gives right; 0, 2 and any other value fall through to
        // centre.
        switch (text.horizontalAlign) {
            case 1:
                horizontalAlignment = ALIGN_LEFT;
                break;
            case 3:
                horizontalAlignment = ALIGN_RIGHT;
                break;
            default:
                horizontalAlignment = ALIGN_CENTER;
                break;
        }

        int vertical = text.verticalAlign;
        // The expression 4 - vertical swaps 1 and 3 (4 - 1 = 3, 4 - 3 = 1). Values 0 and 2 are
        // left as they are, so centred text stays centred when flipped.
        if (flipped && (vertical == 1 || vertical == 3)) {
            vertical = 4 - vertical;
        }
        switch (vertical) {
            case 1:
                verticalAlignment = VALIGN_TOP;
                break;
            case 3:
                verticalAlignment = VALIGN_BOTTOM;
                break;
            default:
                verticalAlignment = VALIGN_CENTER;
                break;
        }
    }

    /**
     * The font at the index, or the table's first (default) font when the index is out of range.
     */
    private FontDescriptor resolveFont(int fontIndex) {
        // A null or empty table gives a null font, so format can be null after layout.
        if (fontTable == null || fontTable.size() == 0) {
            return null;
        }
        // An out-of-range index such as -1 or size() falls back to index 0 instead of throwing.
        if (fontIndex < 0 || fontIndex >= fontTable.size()) {
            fontIndex = 0;
        }
        // The cast requires every entry of the table to be a FontDescriptor.
        return (FontDescriptor) fontTable.get(fontIndex);
    }

    /**
     * Width the laid-out text takes at its rotation, in the given font.
     */
    public final float getWidth(int fontIndex) {
        // Forwards to the subclass. The fontIndex passed here is separate from the font that
        // layout resolved into format.
        return getRotatedWidth(fontIndex);
    }

    /**
     * Height the laid-out text takes at its rotation, in the given font.
     */
    public final float getHeight(int fontIndex) {
        return getRotatedHeight(fontIndex);
    }

    /**
     * Implemented by the platform's renderer, which measures using the text, rotation and zoom set
     * by the last layout.
     */
    public abstract float getRotatedWidth(int fontIndex);

    public abstract float getRotatedHeight(int fontIndex);
}
