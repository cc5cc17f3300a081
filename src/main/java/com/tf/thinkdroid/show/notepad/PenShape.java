/*
 * Stroke model with two operations. Points are appended through add while the finger moves, draw
 * renders them as one path, and remap rescales them when the slide frame changes size.
 */
package com.tf.thinkdroid.show.notepad;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One stroke drawn with the notepad pen on a slide of the slide show: its points, relative to the
 * slide frame (NotepadController.bounds), and the pen it is drawn with.
 */
public final class PenShape {
    public final List<PointF> points = new ArrayList<PointF>();
    final Paint paint;

    PenShape(Paint pen) {
        // A copy of the pen, so changing the controller's pen later does not restyle this stroke.
        this.paint = new Paint(pen);
    }

    void add(float x, float y) {
        points.add(new PointF(x, y));
    }

    public void draw(Canvas canvas) {
        // A stroke with no points draws nothing.
        if (points.isEmpty()) {
            return;
        }
        Path path = new Path();
        PointF first = points.get(0);
        path.moveTo(first.x, first.y);
        for (int i = 1; i < points.size(); i++) {
            PointF p = points.get(i);
            path.lineTo(p.x, p.y);
        }
        // A single tap adds a 0.1 px segment so the round cap paints a dot; a 4 px pen then shows
        // a dot about 4 px wide.
        if (points.size() == 1) {
            path.lineTo(first.x + 0.1f, first.y);
        }
        canvas.drawPath(path, paint);
    }

    /** Moves the stroke from the slide frame from to the slide frame to (the view was resized). */
    public void remap(RectF from, RectF to) {
        // An empty source frame is skipped, since the scale would divide by zero.
        if (from.width() <= 0 || from.height() <= 0) {
            return;
        }
        Matrix m = new Matrix();
        // FILL scales x and y separately: from (0,0,100,50) to (0,0,200,100), the point (10,10)
        // becomes (20,20).
        m.setRectToRect(from, to, Matrix.ScaleToFit.FILL);
        float[] xy = new float[2];
        for (PointF p : points) {
            xy[0] = p.x;
            xy[1] = p.y;
            m.mapPoints(xy);
            p.set(xy[0], xy[1]);
        }
        // The width follows the horizontal ratio only: in the example above a 4 px stroke becomes
        // 8 px.
        paint.setStrokeWidth(paint.getStrokeWidth() * to.width() / from.width());
    }
}
