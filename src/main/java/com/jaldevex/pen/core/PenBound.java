/*
 * Tracks a box that union grows point by point; because the box always holds the origin, a point
 * can pass only one side on each axis.
 */
package com.jaldevex.pen.core;

/**
 * The bounds of a reference shape's points as PenWiseRecognizer reads them: it starts empty at the
 * origin and grows to take in each point (so the origin stays inside).
 */
final class PenBound {
    private int left, top, right, bottom;

    void setEmpty() {
        left = top = right = bottom = 0;
    }

    void union(int x, int y) {
        // E.g. the points (3,-2) and (-1,5) give left -1, right 3, top -2 and bottom 5, so width
        // is 4 and exactCenterX is 1.
        if (x < left) left = x; else if (x > right) right = x;
        if (y < top) top = y; else if (y > bottom) bottom = y;
    }

    float exactCenterX() {
        return (left + right) * 0.5f;
    }

    float exactCenterY() {
        return (top + bottom) * 0.5f;
    }

    int width() {
        return right - left;
    }

    int height() {
        return bottom - top;
    }
}
