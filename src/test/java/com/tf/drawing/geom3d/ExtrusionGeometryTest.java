/*
 * Builds the 3D geometry for a filled 2000 by 1000 rectangle that has an extrusion depth and a
 * front bevel. It checks the single contour ExtrusionGeometry.buildExtrusion adds: four outline
 * points, the extrusion depth, a front bevel mesh, no back mesh, the bounds and the back-face
 * triangles. A toolkit reporting 96 dpi is registered once before the test.
 */
package com.tf.drawing.geom3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.awt.Rectangle;
import com.tf.common.awt.AbstractToolkit;
import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.geom3d.model.Contour;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** A rectangle with a 3D format: one contour with the extrusion box, a front bevel and the flat back face. */
public class ExtrusionGeometryTest {

    @BeforeClass
    public static void toolkit() {
        // Installs the shared toolkit only when none is registered, so one set earlier in the same
        // run is kept.
        if (AbstractToolkit.instance == null) {
            AbstractToolkit.instance = new AbstractToolkit() {
                @Override
                protected void applyDpi(int dpi) {
                }

                @Override
                protected int queryDpi() {
                    return 96;
                }
            };
        }
    }

    @Test
    public void bevelledRectangle() {
        AutoShape shape = new AutoShape(1);
        shape.setBounds(new RectangularBounds(new Rectangle(0, 0, 2000, 1000)));
        FillFormat fill = new FillFormat();
        fill.setFilled(true);
        shape.setFillFormat(fill);
        Shape3DFormat format = new Shape3DFormat();
        format.setShape3dLongKeySix(127000);  // extrusion depth 10pt = 200 twips
        format.setShape3dLongKeyFour(63500);  // front bevel width 5pt
        format.setShape3dLongKeyThree(25400); // front bevel height 2pt = 40 twips
        shape.setShape3DFormat(format);

        List<Contour> contours = new ArrayList<Contour>();
        // buildExtrusion fills the caller's list and returns true when it built geometry; the list
        // starts empty, so the size check counts only what it added.
        assertTrue(new ExtrusionGeometry(shape).buildExtrusion(contours));
        assertEquals(1, contours.size());
        Contour contour = contours.get(0);
        assertEquals(4, contour.xPoints.size);
        assertEquals(200, contour.extrusionDepth);
        assertNotNull(contour.frontMesh);
        assertEquals(40, contour.frontMesh.depth);
        // Eight points, as for a rectangle bevel narrow enough to leave an inner face.
        assertEquals(8, contour.frontMesh.points.size());
        // No back bevel was set, so no back mesh is built.
        assertNull(contour.backMesh);
        assertEquals(2000f, contour.bounds.width, 0f);
        // Depth 240 is the extrusion's 200 plus the bevel's 40.
        assertEquals(240f, contour.bounds.depth, 0f);
        assertNotNull(contour.triangleIndices); // the flat back face
    }
}
