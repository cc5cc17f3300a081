/*
 * Generates a single column of horizontal strips filling -1..1 in x and y, each made of two
 * unindexed triangles. Across every strip u runs from 0 to 1, and v splits the texture height
 * evenly down the stack. Positions and texture coordinates are written in matching order and then
 * passed to the base class.
 */
package com.lordedor.pansy3d.engine.meshresource;

import android.content.Context;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;

// Vertical stack of full-width quads on the Z=0 plane
public final class RingMesh extends VertexBuffer {

    /**
     * Strip count; each strip is 2/segments high in position space and 1/segments high in texture
     * space.
     */
    int segments = 20;

    public RingMesh(int segments) {

    }

    @Override
    public final void initialize(Context context) {
        super.initialize(context);
        // Six vertices per strip: the default of 20 gives 120 vertices, 360 position floats and
        // 240 texture floats.
        this.vertexCount = this.segments * 2 * 3;
        this.indexCount = this.segments * 2;

        float[] positions = new float[this.vertexCount * 3];
        float[] texCoords = new float[this.vertexCount * 2];

        int positionIndex = 0, texCoordIndex = 0;

        // With 20 segments cellY is 0.1, so row 3 spans y from 0.7 down to 0.6 and, in the texture
        // pass, v from 0.15 to 0.2.
        float cellY = 2 / (float) segments;

        for (int row = 0; row < segments; ++row) {

            // first triangle
            positions[positionIndex++] = -1;
            positions[positionIndex++] = (-cellY * row) + 1;
            positions[positionIndex++] = 0;

            positions[positionIndex++] = 1;
            positions[positionIndex++] = (-cellY * row) + 1;
            positions[positionIndex++] = 0;

            positions[positionIndex++] = -1;
            positions[positionIndex++] = (-cellY * (row + 1)) + 1;
            positions[positionIndex++] = 0;

            // second triangle
            positions[positionIndex++] = 1;
            positions[positionIndex++] = (-cellY * row) + 1;
            positions[positionIndex++] = 0;

            positions[positionIndex++] = 1;
            positions[positionIndex++] = (-cellY * (row + 1)) + 1;
            positions[positionIndex++] = 0;

            positions[positionIndex++] = -1;
            positions[positionIndex++] = (-cellY * (row + 1)) + 1;
            positions[positionIndex++] = 0;
        }

        float ah = 1 / (float) this.segments;

        for (int y = 0; y < segments; y++) {
            // first triangle
            texCoords[texCoordIndex++] = 0;
            texCoords[texCoordIndex++] = ah * y;

            texCoords[texCoordIndex++] = 1;
            texCoords[texCoordIndex++] = ah * y;

            texCoords[texCoordIndex++] = 0;
            texCoords[texCoordIndex++] = ah * (y + 1);

            // second triangle
            texCoords[texCoordIndex++] = 1;
            texCoords[texCoordIndex++] = ah * y;

            texCoords[texCoordIndex++] = 1;
            texCoords[texCoordIndex++] = ah * (y + 1);

            texCoords[texCoordIndex++] = 0;
            texCoords[texCoordIndex++] = ah * (y + 1);
        }

        setPositions(positions);
        setTexCoords(texCoords);
    }

}
