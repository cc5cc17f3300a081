/*
 * Runs DefaultModelTriangulator.triangulate on flat outlines and checks the bevel mesh it returns:
 * point count, where the inset points lie and at what height, and how many triangle indices there
 * are. The second argument acts as the inset distance, since 100 puts inset corners 100 inside the
 * outline. The outer corners are found at z 50 and the inset points at z 0. A null result means
 * the triangulator declined the outline.
 */
package com.tf.drawing.geom3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.geom3d.model.Mesh;
import com.tf.drawing.geom3d.model.Point3D;
import com.tf.drawing.geom3d.model.PointList;

import org.junit.Test;

/** Bevel meshes: the outline insets like a straight skeleton, rising from depth towards 0. */
public class DefaultModelTriangulatorTest {

    /**
     * Puts every point at z = 0 in the given order; each outline lists its corners in one winding.
     */
    private static PointList outline(int[][] points) {
        PointList list = new PointList();
        for (int[] p : points) {
            list.add(new Point3D(p[0], p[1], 0));
        }
        return list;
    }

    /**
     * Matches within 1 unit in x and y and within 0.5 in z, so small rounding in the inset does
     * not fail a test.
     */
    private static boolean hasPoint(Mesh mesh, double x, double y, double z) {
        for (Point3D p : mesh.points) {
            if (Math.abs(p.getX() - x) < 1 && Math.abs(p.getY() - y) < 1 && Math.abs(p.getZ() - z) < 0.5) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void narrowBevelInsetsEveryCorner() {
        Mesh mesh = new DefaultModelTriangulator().triangulate(
                outline(new int[][] {{0, 0}, {1000, 0}, {1000, 600}, {0, 600}}), 100, 50, 50, true, false);
        assertNotNull(mesh);
        assertEquals(50, mesh.depth);
        // Eight points: the four outer corners at z 50 and the four inset corners at z 0.
        assertEquals(8, mesh.points.size());
        assertTrue(hasPoint(mesh, 100, 100, 0));
        assertTrue(hasPoint(mesh, 900, 500, 0));
        assertTrue(hasPoint(mesh, 0, 0, 50));
        // 4 side quads and the inner rectangle
        assertEquals(10 * 3, mesh.indices.size);
    }

    @Test
    public void wideBevelMeetsAtTheRidge() {
        Mesh mesh = new DefaultModelTriangulator().triangulate(
                outline(new int[][] {{0, 0}, {1000, 0}, {1000, 600}, {0, 600}}), 300, 80, 80, true, false);
        assertNotNull(mesh);
        // In a 1000 by 600 rectangle an inset of 300 reaches half the height, so the inner
        // rectangle collapses to a ridge from 300,300 to 700,300. The four outer corners plus the
        // two ridge ends give six points.
        assertTrue(hasPoint(mesh, 300, 300, 0));
        assertTrue(hasPoint(mesh, 700, 300, 0));
        assertEquals(6, mesh.points.size());
    }

    @Test
    public void reflexCornerOfAnLShape() {
        Mesh mesh = new DefaultModelTriangulator().triangulate(
                outline(new int[][] {{0, 0}, {1000, 0}, {1000, 300}, {400, 300}, {400, 900}, {0, 900}}),
                100, 50, 50, true, false);
        assertNotNull(mesh);
        // The reflex corner 400,300 moves to 300,200, where the edges y = 300 and x = 400, each
        // moved 100 inward, meet. The convex corner 1000,0 moves to 900,100.
        assertTrue(hasPoint(mesh, 300, 200, 0));
        assertTrue(hasPoint(mesh, 900, 100, 0));
    }

    @Test
    public void aSplitIsNotDrawnWrongly() {
        // the notch is shallower than the bevel is wide: the skeleton would leave the outline
        assertNull(new DefaultModelTriangulator().triangulate(
                outline(new int[][] {{0, 0}, {500, 400}, {1000, 0}, {1000, 900}, {0, 900}}), 300, 80, 80, true, false));
    }
}
