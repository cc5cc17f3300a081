/*
 * Records a pen gesture as a chain of relative Line steps inside a PenShape, while tracking the
 * bounding box, the start and last point, and the time span. Callers feed absolute points through
 * addPoint and close each stroke with endStroke. The first point of a gesture fixes the origin via
 * restartAt, and the first point of each later stroke is joined by an invisible jump line. lineTo
 * turns points into deltas, and pushLine may split the previous line to round the corner before
 * appending. getShape and getInfo read the accumulated state.
 */
package com.jaldevex.pen.core;

import java.io.DataInputStream;
import java.io.IOException;

public class PenGesture {
    public float left, top, right, bottom, lastX, lastY, startX, startY;
    static final int MAX_STROKE_PER_CANVAS = 8192, MAX_LINE_PER_STOKE = 8192;
    /**
     * Shared zero-length visible line that stands in for a missing predecessor in pushLine; it is
     * only read.
     */
    static Line DOT = new Line(0, 0, 0, true);
    private boolean penDraw;
    private PenShape shape;
    /**
     * Times of the first and latest accepted point; their difference is the elapsed time.
     */
    double start_t, end_t;

    public PenGesture() {
        shape = new PenShape(MAX_LINE_PER_STOKE);
        reset();
    }

    public void reset() {
        shape.reset();
        penDraw = false;
        // Bounds start inverted so any real point would replace them; restartAt overwrites them
        // with the first point in any case.
        bottom = right = Integer.MIN_VALUE;
        top = left = Integer.MAX_VALUE;
    }

    public final boolean isEmpty() {
        return shape.cntLine == 0;
    }

    /**
     * Reads an origin as two ints and a short line count, then for each line two shorts and an
     * int, passed to lineTo as an absolute point and time.
     */
    public PenGesture(DataInputStream reader) throws IOException {
        this();

        int x = reader.readInt();
        int y = reader.readInt();
        int cntLine = reader.readShort();

        restartAt(x, y, 0);
        for (int i = 0; i < cntLine; i++) {
            lineTo(reader.readShort(), reader.readShort(), reader.readInt(), true);
        }
    }

    public float getElapsedTime() {
        return (float) (end_t - start_t);
    }

    public void addPoint(float x, float y, double now_t) {
        // penDraw false means this point starts a stroke: an empty shape takes it as the origin,
        // otherwise a hidden jump line connects it to the previous stroke's end.
        if (!penDraw) {
            if (shape.cntLine == 0) {
                restartAt(x, y, now_t);
            } else {
                lineTo(x, y, now_t, false);
            }
            // The stroke is counted even when lineTo dropped the jump because the point equals the
            // last one.
            shape.cntStroke++;
            penDraw = true;
        } else {
            lineTo(x, y, now_t, true);
        }
    }

    public void endStroke() {
        shape.elapsed_t = getElapsedTime();
        penDraw = false;
        // Because a line is added here, later strokes never reach the restartAt branch in
        // addPoint.
        if (shape.cntLine == 0) {
            // a stroke without any movement still gets one line
            shape.addLine(0, 1, 1, true);
        }
    }

    void restartAt(float x, float y, double start_t) {
        shape.reset();

        startX = x;
        startY = y;
        lastX = x;
        lastY = y;

        this.start_t = start_t;
        end_t = start_t;

        right = left = x;
        top = bottom = y;
    }

    boolean lineTo(float x, float y, double now_t, boolean isVisible) {
        float dx = (x - lastX);
        float dy = (y - lastY);
        float dt = (float) (now_t - end_t);
        // A repeated point is dropped without advancing end_t, so its time is folded into the next
        // line's dt: points at t=0, again at t=5, then moved at t=10 give dt = 10.
        if (dx == 0 && dy == 0) {
            return (false);
        }
        end_t = now_t;
        lastX = x;
        lastY = y;
        // else-if is enough because after restartAt left <= right and top <= bottom, so one
        // coordinate cannot fall outside on both sides.
        if (left > x) {
            left = x;
        } else if (right < x) {
            right = x;
        }
        if (top > y) {
            top = y;
        } else if (bottom < y) {
            bottom = y;
        }

        pushLine(dx, dy, dt, isVisible);

        return true;
    }

    final void pushLine(float dx, float dy, float dt, boolean isVisible) {
        // Smoothing needs two earlier lines and a visible new one; with exactly two lines, DOT
        // stands in for the line before them.
        if (shape.cntLine >= 2 && isVisible) {

            // p0 - p1 - p2 - cur

            Line p1p2, p0p1, cur;
            if (shape.cntLine >= 3) {
                p0p1 = shape.lines[shape.cntLine - 3];
            } else {
                p0p1 = DOT;
            }
            p1p2 = shape.lines[shape.cntLine - 2];
            cur = shape.lines[shape.cntLine - 1];

            if (p0p1.isVisible() && p1p2.isVisible() && cur.isVisible()) {

                float a0 = p0p1.dx + p1p2.dx;
                float b0 = p0p1.dy + p1p2.dy;
                float a1 = dx + a0;
                float b1 = dy + b0;

                float v01 = Line.getLineLength(a0, b0);
                float v2 = Line.getLineLength(dx, dy);
                // v weighs cur's length against its neighbours, and the first part of cur is
                // placed so both parts still add up to cur.dx and cur.dy. For collinear (2, 0)
                // steps with DOT in front, v = 2 / 6 / 2 = 1/6 and dx0 = 1/3 + (2 - 2/3) / 2 = 1,
                // an even split.
                float v = cur.weight / (v01 + cur.weight + v2) / 2;

                float dx0 = a0 * v + (cur.dx - a1 * v) / 2;
                float dy0 = b0 * v + (cur.dy - b1 * v) / 2;

                float dx1 = cur.dx - dx0;
                float dy1 = cur.dy - dy0;
                // Each half takes half of cur's time, so the total time is unchanged.
                float dt1 = cur.dt / 2;

                cur.dx = dx0;
                cur.dy = dy0;
                cur.dt = dt1;

                // cur's rad and weight must be refreshed because its displacement was just
                // shortened.
                cur.init();
                shape.addLine(dx1, dy1, dt1, cur.isVisible);
            }

        }
        shape.addLine(dx, dy, dt, isVisible);
    }

    /**
     * Sum of height and width, not an area.
     */
    public float getBoundWeight() {
        return bottom - top + right - left;
    }

    public GestureInfo getInfo() {
        GestureInfo gestureInfo = new GestureInfo();
        // The start comes from the shape and the end from the last accepted point; all values are
        // truncated to int.
        gestureInfo.startX = (int) shape.getStartX();
        gestureInfo.startY = (int) shape.getStartY();
        gestureInfo.endX = (int) lastX;
        gestureInfo.endY = (int) lastY;
        gestureInfo.left = (int) left;
        gestureInfo.top = (int) top;
        gestureInfo.right = (int) right;
        gestureInfo.bottom = (int) bottom;
        return gestureInfo;
    }

    public int getStrokeCount() {
        return shape.cntStroke;
    }

    public final PenShape getShape(boolean isExportShape) {
        // With isExportShape a new PenShape is built from the current one; otherwise the live
        // shape is returned and its bound info is overwritten on each call.
        PenShape ret = isExportShape ? new PenShape(shape) : shape;
        // Passes the start point's offset from the box centre, then width and height: start (10,
        // 20) in a box 0..40 by 0..60 gives offset (-10, -10) and size 40 by 60.
        ret.setBoundInfo(startX - (left + right) / 2, startY - (top + bottom) / 2, right
                - left, bottom - top);
        return ret;
    }

    public void setKode(char ch) {
        shape.kode = ch;
    }
}
