/*
 * Holds one square of the flip grid: TileFlipModel sets its speed and delay, then build turns a
 * position and size into six vertices and matching 4-float texture coordinates for the model's
 * vertex buffer.
 */
package com.lordedor.pansy3d.transitions.models.Etc;

final class FlipTile
{
    public float[] vertices;
    public float[] texCoords;
    float delay;
    float speed;
    boolean reversed;
    final TileFlipModel owner;

    FlipTile(final TileFlipModel owner) {
        super();
        this.owner = owner;
        this.delay = 0.0f;
    }

    // two triangles covering one tile; each tex coord also carries the tile's speed and delay
    final void build(final float x, final float y, final float size) {
        final float[] texCoords = new float[24];
        final float[] array = new float[18];
        // x and y run 0..2 across the grid; x-1 and 1-y put the tile in -1..1 with y up, as
        // triangles top-left, top-right, bottom-left and top-right, bottom-right, bottom-left.
        array[0] = x - 1.0f;
        array[1] = 1.0f - y;
        array[2] = 0.0f;
        array[3] = x + size - 1.0f;
        array[4] = 1.0f - y;
        array[5] = 0.0f;
        array[6] = x - 1.0f;
        array[7] = 1.0f - y - size;
        array[8] = 0.0f;
        array[9] = x + size - 1.0f;
        array[10] = 1.0f - y;
        array[11] = 0.0f;
        array[12] = x + size - 1.0f;
        array[13] = 1.0f - y - size;
        array[14] = 0.0f;
        array[15] = x - 1.0f;
        array[16] = 1.0f - y - size;
        array[17] = 0.0f;
        for (int i = 0, j = 0; i < 12; i += 2, j += 4) {
            final int offset = (int)(i * 0.5 * 3.0);
            texCoords[j] = (float)((array[offset] + 1.0f) * 0.5);
            texCoords[j + 1] = (float)((1.0f - array[offset + 1]) * 0.5);
            texCoords[j + 2] = this.speed;
            texCoords[j + 3] = this.delay;
        }
        this.vertices = array;
        this.texCoords = texCoords;
        // Cleared after use, so delay must be set again before another build.
        this.delay = 0.0f;
    }
}
