/*
 * Thin guards around getPosTan that reject a zero-length contour, and for getPosition an
 * out-of-range distance, before asking for a point. Tangents are never requested, so only position
 * is written, and it needs at least two elements.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.PathMeasure;

/**
 * Points of a measured path (its current contour): where it starts, where it ends, and where it
 * is at a distance along it. Each writes x and y into the given array and tells whether there is
 * such a point.
 */
final class PathMeasureHelper {

    private PathMeasureHelper() {
    }

    /** The first point of the path; false when the path is empty. */
    static boolean getStartPoint(PathMeasure measure, float[] position) {
        return measure.getLength() > 0 && measure.getPosTan(0, position, null);
    }

    /** The last point of the path; false when the path is empty. */
    static boolean getEndPoint(PathMeasure measure, float[] position) {
        float length = measure.getLength();
        return length > 0 && measure.getPosTan(length, position, null);
    }

    /** The point at the distance along the path; false when the distance is off the path. */
    static boolean getPosition(PathMeasure measure, float distance, float[] position) {
        float length = measure.getLength();
        // Both ends count: with length 100, distances 0 and 100 succeed, while -1 and 100.5 return
        // false without writing position.
        if (length <= 0 || distance < 0 || distance > length) {
            return false;
        }
        return measure.getPosTan(distance, position, null);
    }
}
