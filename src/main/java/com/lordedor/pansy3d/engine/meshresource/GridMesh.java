/*
 * Builds a flat grid of columns × rows cells covering -1..1 in x and y at z=0, with each cell
 * drawn as two triangles of unindexed vertices. Positions and texture coordinates are written in
 * two separate passes that use the same row-then-column order and the same vertex order, so the
 * n-th uv pair belongs to the n-th position. Both arrays are then handed to the base class.
 */
package com.lordedor.pansy3d.engine.meshresource;

import android.content.Context;
import com.lordedor.pansy3d.engine.resourcemanager.VertexBuffer;

/**
 * Grid mesh - always render on Z=0 plane
 */
public final class GridMesh extends VertexBuffer {

    int columns, rows;

    public GridMesh(int columns, int rows) {
        super();
        this.columns = columns;
        this.rows = rows;
    }

    @Override
    public final void initialize(Context context) {
        super.initialize(context);
        int positionIndex = 0, texCoordIndex = 0, cols = columns, rows = this.rows;

        // Six vertices per cell: a 4×3 grid gives 72 vertices, 216 position floats and 144 texture
        // floats. With zero columns or rows the arrays are empty and the loops do nothing.
        this.vertexCount = cols * 2 * rows * 3;
        this.indexCount = cols * 2 * rows;

        float[] positions = new float[this.vertexCount * 3];
        float[] texCoords = new float[this.vertexCount * 2];
        float floatCols = cols, floatRows = rows;
        // Cells split the 2-unit span evenly: with 4 columns cellX is 0.5, so column 1 runs from
        // x=-0.5 to 0. Rows start at y=+1 and go down.
        float cellX = 2 / floatCols, cellY = 2 / floatRows;

        for (int row = 0; row < rows; ++row) {

            for (int col = 0; col < cols; ++col) {

                // first triangle
                positions[positionIndex++] = cellX * col - 1;
                positions[positionIndex++] = (-cellY * row) + 1;
                positions[positionIndex++] = 0;

                positions[positionIndex++] = cellX * (col + 1) - 1;
                positions[positionIndex++] = (-cellY * row) + 1;
                positions[positionIndex++] = 0;

                positions[positionIndex++] = cellX * col - 1;
                positions[positionIndex++] = (-cellY * (row + 1)) + 1;
                positions[positionIndex++] = 0;

                // second triangle
                positions[positionIndex++] = cellX * (col + 1) - 1;
                positions[positionIndex++] = (-cellY * row) + 1;
                positions[positionIndex++] = 0;

                positions[positionIndex++] = cellX * (col + 1) - 1;
                positions[positionIndex++] = (-cellY * (row + 1)) + 1;
                positions[positionIndex++] = 0;

                positions[positionIndex++] = cellX * col - 1;
                positions[positionIndex++] = (-cellY * (row + 1)) + 1;
                positions[positionIndex++] = 0;

            }
        }

        // v grows with the row while y falls, so the top row (y=+1) maps to v=0. With 4 rows, row
        // 2 covers v from 0.5 to 0.75, matching the triangle order of the position pass.
        float aw = 1 / (float) columns, ah = 1 / (float) rows;

        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                // first triangle
                texCoords[texCoordIndex++] = aw * x;
                texCoords[texCoordIndex++] = ah * y;

                texCoords[texCoordIndex++] = aw * (x + 1);
                texCoords[texCoordIndex++] = ah * y;

                texCoords[texCoordIndex++] = aw * x;
                texCoords[texCoordIndex++] = ah * (y + 1);

                // second triangle
                texCoords[texCoordIndex++] = aw * (x + 1);
                texCoords[texCoordIndex++] = ah * y;

                texCoords[texCoordIndex++] = aw * (x + 1);
                texCoords[texCoordIndex++] = ah * (y + 1);

                texCoords[texCoordIndex++] = aw * x;
                texCoords[texCoordIndex++] = ah * (y + 1);
            }
        }
        setPositions(positions);
        setTexCoords(texCoords);
    }
}
