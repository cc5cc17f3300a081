/*
 * Rebuilds the steps PairPanelFold.setScale takes for the left half panel and checks where the
 * matrix sends points of the -1..1 mesh. At t = 0 the panel lies over the left half of the page,
 * at t = 1 it has turned 90 degrees about y and stands edge-on, and clearStack starts the steps
 * over.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** PairPanelFold's half panels: the step-by-step transform that hinges each half at the page's outer edge. */
public class PanelEdgeFoldTest {

    /** The steps PairPanelFold.setScale takes for edge 1 (the left half), page scale sx x sy. */
    private static PanelEdge.Steps leftHalf(float sx, float sy, float t) {
        PanelEdge.Steps s = new PanelEdge.Steps();
        s.clearStack();
        s.setScale(sx / 2, sy, 1);
        // With sx = 1, the scale maps the mesh onto -0.5..0.5, and this shift puts the panel's
        // left edge on the y axis, so the rotation swings the panel about that edge. The final
        // shift of -sx then carries the hinge to the page's outer edge at x = -1.
        s.setPosition(2 * sx / 4, 0, -1);
        s.rotate(90 * t, 0, 1, 0);
        s.setPosition(-2 * sx / 2, 0, 0);
        return s;
    }

    @Test
    public void atRestTheLeftPanelCoversTheLeftHalfOfThePage() {
        PanelEdge.Steps s = leftHalf(1.0f, 0.75f, 0f);
        // the coloredshape mesh spans -1..1
        float[] a = s.matrix.transform(-1, -1, 0);
        float[] b = s.matrix.transform(1, 1, 0);
        assertEquals(-1.0f, a[0], 1e-6f);
        assertEquals(-0.75f, a[1], 1e-6f);
        assertEquals(-1.0f, a[2], 1e-6f);
        assertEquals(0.0f, b[0], 1e-6f);
        assertEquals(0.75f, b[1], 1e-6f);
        assertEquals(-1.0f, b[2], 1e-6f);
    }

    @Test
    public void foldedThePanelStandsEdgeOn() {
        PanelEdge.Steps s = leftHalf(1.0f, 0.75f, 1f);
        float[] a = s.matrix.transform(-1, 0, 0);
        float[] b = s.matrix.transform(1, 0, 0);
        assertEquals("edge-on: both ends over the same x", a[0], b[0], 1e-5f);
        // Turned 90 degrees, the panel's width of 1 becomes depth.
        assertEquals("and one panel width deep", 1.0f, Math.abs(a[2] - b[2]), 1e-5f);
        float[] top = s.matrix.transform(1, 1, 0);
        assertEquals("height kept", 0.75f, top[1], 1e-6f);
    }

    @Test
    public void clearStackStartsOver() {
        PanelEdge.Steps s = leftHalf(1.0f, 0.75f, 0.5f);
        s.clearStack();
        s.setScale(2, 3, 1);
        s.setPosition(1, 0, -1);
        float[] p = s.matrix.transform(1, 1, 0);
        // scale first, then move: steps apply in the order they are called
        assertEquals(3f, p[0], 1e-6f);
        assertEquals(3f, p[1], 1e-6f);
        assertEquals(-1f, p[2], 1e-6f);
    }
}
