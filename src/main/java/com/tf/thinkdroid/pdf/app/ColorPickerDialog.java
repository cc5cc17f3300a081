/*
 * Builds its grid once in the constructor and tracks the current choice as an index into the
 * static palette, where -1 stands for "no color". The three constructors differ only in listener
 * type: two wrap their listener in an OnColorSelectedListener and delegate to the first. Each cell
 * is created with a reference back to the dialog. refresh moves the focus to the cell that matches
 * index.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

/**
 * A dialog of colour cells, eight a row (and a "no color" cell when asked for). Picking a cell
 * reports its colour to the listener when it differs from the starting colour, and closes.
 */
public final class ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    /** the palette: a grey row, then the hues in four shades */
    static final int[] colors;

    static {
        // Eight greys come first, then each of four saturation/value pairs applied to all eight
        // hues. That gives 8 + 8 × 4 = 40 colours in five rows of eight.
        float[] hues = { 0, 30, 60, 120, 180, 210, 270, 300 };
        float[][] shades = { { 1f, 1f }, { 0.5f, 1f }, { 1f, 0.6f }, { 0.25f, 1f } };
        colors = new int[8 + hues.length * shades.length];
        for (int i = 0; i < 8; i++) {
            // The greys are evenly spaced from black to white: i = 0 gives 0, i = 3 gives 765 / 7
            // = 109, and i = 7 gives 255.
            int v = 255 * i / 7;
            colors[i] = Color.rgb(v, v, v);
        }
        int n = 8;
        // Each shade is {saturation, value}: full, half saturation, darker at value 0.6, and pale
        // at saturation 0.25.
        for (float[] shade : shades) {
            for (float hue : hues) {
                colors[n++] = Color.HSVToColor(new float[] { hue, shade[0], shade[1] });
            }
        }
    }

    int index;
    int selectedColor;
    final int initialColor;
    final boolean hasNoColor;
    final int cellSize;
    /** cells[i + 1] shows colors[i]; cells[0] is the "no color" cell (or null) */
    ColorCell[] cells;
    LinearLayout grid;
    boolean navigating;
    NoColorCell noColorCell;
    final OnColorSelectedListener listener;

    public ColorPickerDialog(Context context, String title, int color, boolean hasNoColor,
            OnColorSelectedListener listener) {
        super(context);
        this.initialColor = color;
        this.selectedColor = color;
        this.hasNoColor = hasNoColor;
        this.listener = listener;
        // 40 dp is converted to pixels for this device and used for both the width and the height
        // of each cell.
        this.cellSize = PdfUiUtils.dpToPixels(context, 40);
        setTitle(title);
        index = -1;
        // Colours are compared on their low 24 bits, so alpha is ignored. When there is a no-color
        // cell, a starting colour of 0 skips the search and leaves index at -1.
        for (int i = 0; i < colors.length && !(hasNoColor && color == 0); i++) {
            if ((colors[i] & 0xffffff) == (color & 0xffffff)) {
                index = i;
                break;
            }
        }
        // Any other colour that has no match falls back to the first cell, black.
        if (index < 0 && !(hasNoColor && color == 0)) {
            index = 0;
        }
        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        cells = new ColorCell[colors.length + 1];
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            // Every multiple of eight starts a new horizontal row, so row is set at i = 0 before
            // it is first used.
            if (i % 8 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row);
            }
            ColorCell cell = new ColorCell(this, context, colors[i]);
            cells[i + 1] = cell;
            row.addView(cell, new LinearLayout.LayoutParams(cellSize, cellSize));
        }
        if (hasNoColor) {
            noColorCell = new NoColorCell(this, context);
            // The no-color cell takes slot 0 and is added to the vertical grid after the colour
            // rows, on a line of its own.
            cells[0] = noColorCell;
            grid.addView(noColorCell);
        }
        setContentView(grid);
        refresh(true);
    }

    public ColorPickerDialog(Context context, String title, int color, boolean hasNoColor,
            final OnColorChangedListener listener) {
        this(context, title, color, hasNoColor, new OnColorSelectedListener() {
            public void onColorSelected(int c) {
                listener.colorChanged(c);
            }
        });
    }

    ColorPickerDialog(Context context, String title, int color, boolean hasNoColor,
            final ValueChangeListener listener) {
        this(context, title, color, hasNoColor, new OnColorSelectedListener() {
            public void onColorSelected(int c) {
                listener.onValueChanged(c);
            }
        });
    }

    /** Redraws the cells; with focus, the selected one takes the focus. */
    final void refresh(boolean focus) {
        // The cell is at index + 1 because slot 0 is reserved for the no-color cell. The null
        // check covers the case where that slot was never filled.
        if (focus && index >= 0 && index + 1 < cells.length && cells[index + 1] != null) {
            cells[index + 1].requestFocus();
        } else if (focus && index < 0 && noColorCell != null) {
            noColorCell.requestFocus();
        }
        grid.invalidate();
    }
}
