/*
 * Layout direction for composite text views: vertical stacking or horizontal placement, exposed as
 * two booleans.
 */
package com.tf.thinkdroid.show.text;

/**
 * The direction a composite text view lays its children out in: top to bottom (rows of a
 * document, stacked) or left to right (side by side).
 */
enum Axis {
    topToBottom(true), leftToRight(false);

    final boolean vertical;
    final boolean horizontal;

    Axis(boolean vertical) {
        this.vertical = vertical;
        // horizontal is always the inverse of vertical, so exactly one of the two is true.
        this.horizontal = !vertical;
    }
}
