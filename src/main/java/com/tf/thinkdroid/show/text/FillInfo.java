/*
 * Immutable value class for a run's underline, compared by value.
 */
package com.tf.thinkdroid.show.text;

/**
 * The decoration (underline) of a text run: its underline style (0: none) and its colour (ARGB).
 */
public final class FillInfo {
    public final int style;
    public final int color;

    public FillInfo(int style, int color) {
        this.style = style;
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FillInfo)) {
            return false;
        }
        FillInfo other = (FillInfo) o;
        // Equal style and colour make two instances equal, so a FillInfo can serve as a map key or
        // be compared between runs.
        return style == other.style && color == other.color;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; overflow only wraps the hash and has no other effect.
        return style * 31 + color;
    }
}
