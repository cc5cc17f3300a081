/*
 * Accumulates a run of lines, keeping its current end point, its total length and the mean height
 * of its ink.
 */
package com.jaldevex.pen.core;

/**
 * A run of lines added one after another from a start point (PenShape.setBoundInfo): wwy is the
 * length-weighted mean height of the lines' midpoints, i.e. the vertical centre of the curve's
 * ink, measured from the start point.
 */
final class PenCurve {
    private float x, y, length;
    float wwy;

    void add(float dx, float dy) {
        float len = Line.getLineLength(dx, dy);
        if (len > 0) {
            // A zero-length line moves the point but adds no weight. E.g. add(2,0) then add(0,4)
            // gives wwy = (0*2 + 2*4) / 6, about 1.33.
            wwy = (wwy * length + (y + dy / 2) * len) / (length + len);
            length += len;
        }
        x += dx;
        y += dy;
    }
}
