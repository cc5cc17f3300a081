package com.lordedor.pansy3d.transitions.models.Etc;

/** One tile of HiveTileModel's staggered grid: its centre in the -1..1 space of the view. */
final class TileCell {
    final HiveTileModel owner;
    final float x;
    final float y;

    TileCell(HiveTileModel owner, float x, float y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
    }
}
