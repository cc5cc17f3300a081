/*
 * Immutable pairing of a tile centre with its owner; x and y are fixed at construction and never
 * change.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

/** One tile of TileFlipModel2's staggered grid: its centre in the -1..1 space of the view. */
final class TileCell {
    final TileFlipModel2 owner;
    final float x;
    final float y;

    TileCell(TileFlipModel2 owner, float x, float y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
    }
}
