/*
 * Builds each transition mesh with initialize(null) and reads its vertex buffers back to check the
 * geometry of a grid of cells, a stack of horizontal strips, a fan of triangles and a four-face
 * pyramid. Positions are read as three floats per vertex and texture coordinates as two, with
 * triangles laid out as consecutive vertex triples. The helpers compute triangle areas from the
 * positions, and check that texture coordinates map the -1..1 square onto 0..1 with v flipped.
 */
package com.lordedor.pansy3d.engine.resourcemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lordedor.pansy3d.engine.meshresource.CircleMesh;
import com.lordedor.pansy3d.engine.meshresource.GridMesh;
import com.lordedor.pansy3d.engine.meshresource.PyramidMesh;
import com.lordedor.pansy3d.engine.meshresource.RingMesh;

import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.junit.Test;

/** The vertex arrays the transition meshes build. */
public class MeshBuildingTest {

    /**
     * Rewinds before reading n floats and again after, so the buffer is left at position 0; get
     * throws if fewer than n floats remain.
     */
    private static float[] read(FloatBuffer b, int n) {
        assertNotNull(b);
        float[] r = new float[n];
        b.position(0);
        b.get(r);
        b.position(0);
        return r;
    }

    /** Signed area of triangle t (z ignored): positive when counter-clockwise. */
    private static float area(float[] p, int t) {
        // Triangle t occupies 9 floats starting at t * 9, three vertices of x, y and z. The area
        // is half the 2D cross product of the edges a->b and a->c.
        int a = t * 9, b = a + 3, c = a + 6;
        return ((p[b] - p[a]) * (p[c + 1] - p[a + 1]) - (p[b + 1] - p[a + 1]) * (p[c] - p[a])) / 2f;
    }

    /** Every vertex samples the texture where it lies: u = (x + 1) / 2, v = (1 - y) / 2. */
    private static void assertTextureFollowsPositions(float[] pos, float[] tex, int vertices, float eps) {
        // Maps x from -1..1 to u in 0..1 and flips y, so the top-left corner (-1, 1) samples (0,
        // 0).
        for (int i = 0; i < vertices; i++) {
            assertEquals("u of vertex " + i, (pos[i * 3] + 1) / 2, tex[i * 2], eps);
            assertEquals("v of vertex " + i, (1 - pos[i * 3 + 1]) / 2, tex[i * 2 + 1], eps);
        }
    }

    @Test
    public void gridCoversTheSquareCellByCell() {
        // 4 columns and 3 rows, so cells are 2 / 4 = 0.5 wide and 2 / 3 tall, each made of two
        // triangles with six vertices in all.
        GridMesh grid = new GridMesh(4, 3);
        grid.initialize(null);
        assertEquals(4 * 3 * 6, grid.vertexCount);
        float[] pos = read(grid.positions, grid.vertexCount * 3);
        float[] tex = read(grid.texCoords, grid.vertexCount * 2);

        float total = 0;
        // 24 triangles of area 1/6 each add up to 4, the area of the 2 x 2 square.
        for (int t = 0; t < grid.vertexCount / 3; t++) {
            float a = Math.abs(area(pos, t));
            // each triangle is half a cell of 0.5 x (2/3)
            assertEquals("triangle " + t, 0.5f * (2f / 3f) / 2f, a, 1e-5f);
            total += a;
        }
        assertEquals("the cells tile the -1..1 square", 4f, total, 1e-4f);
        for (float c : pos) {
            assertTrue(c >= -1f - 1e-6f && c <= 1f + 1e-6f);
        }
        // row 0 at the top (y = 1), the last cell ends at the bottom right corner
        assertEquals(-1f, pos[0], 1e-6f);
        assertEquals(1f, pos[1], 1e-6f);
        // vertexCount - 2 is the second-to-last vertex of the last cell, which sits at (1, -1).
        int last = (grid.vertexCount - 2) * 3;
        assertEquals(1f, pos[last], 1e-6f);
        assertEquals(-1f, pos[last + 1], 1e-6f);
        assertTextureFollowsPositions(pos, tex, grid.vertexCount, 1e-5f);
    }

    @Test
    public void ringStacksFullWidthStrips() {
        // With this argument the assertions require 20 strips, each 0.1 tall with six vertices.
        RingMesh ring = new RingMesh(7);
        ring.initialize(null);
        assertEquals(20 * 6, ring.vertexCount);
        float[] pos = read(ring.positions, ring.vertexCount * 3);
        float[] tex = read(ring.texCoords, ring.vertexCount * 2);
        float total = 0;
        for (int s = 0; s < 20; s++) {
            float top = 1f - 0.1f * s;
            float bottom = top - 0.1f;
            for (int v = s * 6; v < s * 6 + 6; v++) {
                float y = pos[v * 3 + 1];
                // Each vertex sits on its strip's top or bottom edge, at x = -1 or x = 1.
                assertTrue("strip " + s + " vertex " + v, Math.abs(y - top) < 1e-5f || Math.abs(y - bottom) < 1e-5f);
                assertEquals(1f, Math.abs(pos[v * 3]), 1e-6f);
            }
            // Strip s is triangles 2s and 2s + 1; 20 strips of 2 x 0.1 add up to 4.
            total += Math.abs(area(pos, s * 2)) + Math.abs(area(pos, s * 2 + 1));
        }
        assertEquals(4f, total, 1e-4f);
        assertTextureFollowsPositions(pos, tex, ring.vertexCount, 1e-5f);
    }

    @Test
    public void circleIsAFanAroundTheCentre() {
        CircleMesh circle = new CircleMesh();
        circle.initialize(null);
        // 500 triangles of three vertices each.
        assertEquals(500 * 3, circle.vertexCount);
        float[] pos = read(circle.positions, circle.vertexCount * 3);
        float[] tex = read(circle.texCoords, circle.vertexCount * 2);
        for (int t = 0; t < 500; t++) {
            int a = t * 9;
            // The first two vertices of every triangle lie on the unit circle, and the third lies
            // at the centre.
            assertEquals("rim point 1 of " + t, 1f, (float) Math.hypot(pos[a], pos[a + 1]), 1e-5f);
            assertEquals("rim point 2 of " + t, 1f, (float) Math.hypot(pos[a + 3], pos[a + 4]), 1e-5f);
            assertEquals(0f, pos[a + 6], 0f);
            assertEquals(0f, pos[a + 7], 0f);
            // The z values must add up to exactly 0.
            assertEquals(0f, pos[a + 2] + pos[a + 5] + pos[a + 8], 0f);
        }
        // the last triangle closes on the first rim point
        assertEquals(pos[0], pos[499 * 9 + 3], 0f);
        assertEquals(pos[1], pos[499 * 9 + 4], 0f);
        assertTextureFollowsPositions(pos, tex, circle.vertexCount, 1e-5f);
    }

    @Test
    public void pyramidFacesGetTheirOwnUnitNormals() {
        PyramidMesh pyramid = new PyramidMesh();
        pyramid.initialize(null);
        // Four faces of three vertices each, none shared, so every face carries its own normal.
        assertEquals(12, pyramid.vertexCount);
        float[] pos = read(pyramid.positions, 36);
        float[] nor = read(pyramid.normals, 36);
        for (int f = 0; f < 4; f++) {
            int a = f * 9;
            float e1x = pos[a + 3] - pos[a], e1y = pos[a + 4] - pos[a + 1], e1z = pos[a + 5] - pos[a + 2];
            float e2x = pos[a + 6] - pos[a], e2y = pos[a + 7] - pos[a + 1], e2z = pos[a + 8] - pos[a + 2];
            // (v2 - v1) x (v3 - v1), normalised
            float nx = e1y * e2z - e1z * e2y, ny = e1z * e2x - e1x * e2z, nz = e1x * e2y - e1y * e2x;
            float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            for (int v = 0; v < 3; v++) {
                int n = a + v * 3;
                // All three vertices of a face must carry the same unit normal, computed from that
                // face's edges.
                assertEquals("face " + f, nx / len, nor[n], 1e-5f);
                assertEquals("face " + f, ny / len, nor[n + 1], 1e-5f);
                assertEquals("face " + f, nz / len, nor[n + 2], 1e-5f);
            }
        }
        // The index buffer just lists 0..11, and the absolute get(i) leaves its position
        // unchanged.
        ShortBuffer idx = pyramid.indices;
        assertNotNull(idx);
        for (int i = 0; i < 12; i++) {
            assertEquals(i, idx.get(i));
        }
    }

}
