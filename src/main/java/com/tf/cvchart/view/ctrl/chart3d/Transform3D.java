/*
 * Reads the view angles from a 3D record once, in the constructor, and fixes the octant from them.
 * The layout later fills in the radians, the zoom factor, the matrix and the projection. Changing
 * rotation afterwards does not recompute octant.
 */
package com.tf.cvchart.view.ctrl.chart3d;

import com.tf.cvchart.doc.rec.Chart3DRec;

/**
 * The viewing transform of a 3D chart group, taken from its 3D record: the rotation and
 * elevation in degrees, the perspective, and what the layout derives from them (angles in
 * radians, the zoom, the octant the view looks from, the axes order) and the view matrix.
 */
public final class Transform3D {

    /** The view angles as the 3D record gives them. */
    public static final class Rotation {
        /** Rotation about the vertical axis, in degrees (0..360). */
        public int angle;
        /** Elevation, in degrees (-90..90). */
        public short tilt;
        /** Perspective strength (0..100). */
        public short perspective;
        /**
         * Package-private, so only code in this package sets it; here it is the opposite of
         * right-angle axes.
         */
        boolean perspectiveView;

        public boolean isPerspective() {
            return perspectiveView;
        }
    }

    public final Chart3DRec viewFormat;
    public final Rotation rotation = new Rotation();

    /** Rotation and elevation in radians, set by the layout. */
    public double azimuth;
    public double elevation;
    /** The eye's distance from the cube (150 without perspective). */
    public double zoom = 150.0;
    /** The zoom scaled so that the cube's diagonal fits the view: the projection's focal length. */
    public double zoomFactor;
    /**
     * Null until the layout assigns a matrix.
     */
    public Matrix4 matrix;
    /** The octant (10..17) the chart is seen from. */
    public byte octant;
    /** The axes order (1..4) that follows from the octant. */
    public byte projection = 1;

    public Transform3D(Chart3DRec rec) {
        // A null record is replaced by a default one, so viewFormat is never null.
        viewFormat = rec == null ? new Chart3DRec() : rec;
        // Rounded to whole degrees, so 45.6 becomes 46.
        rotation.angle = (int) Math.round(viewFormat.rotation);
        rotation.tilt = viewFormat.getElevation();
        rotation.perspective = viewFormat.perspective;
        rotation.perspectiveView = !viewFormat.isRightAngleAxes();
        octant = Octant.getOctant(rotation.angle, rotation.perspectiveView);
    }
}
