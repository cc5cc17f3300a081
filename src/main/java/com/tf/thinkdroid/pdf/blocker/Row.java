package com.tf.thinkdroid.pdf.blocker;

import com.tf.thinkdroid.pdf.render.GlyphRun;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

/** One reflowed line: its glyph runs, the underlines of the links on it, and its box in view units. */
public final class Row {
    public final Vector<GlyphRun> spans = new Vector<>();
    /** link underlines, or null when the line has none */
    public Vector<XYRect> rects;
    public int minX, minY, maxX, maxY;

    /** Adds a glyph run and grows the box over its bounds. */
    public void addRun(GlyphRun run) {
        XYRect b = run.bounds;
        if (spans.isEmpty()) {
            minX = b.x;
            minY = b.y;
            maxX = b.x + b.width;
            maxY = b.y + b.height;
        }
        else {
            minX = Math.min(minX, b.x);
            minY = Math.min(minY, b.y);
            maxX = Math.max(maxX, b.x + b.width);
            maxY = Math.max(maxY, b.y + b.height);
        }
        spans.addElement(run);
    }

    /** Adds the underline of a link from x to right, one unit below the baseline. */
    public void addRect(int x, int right, int baseline) {
        if (rects == null) {
            rects = new Vector<>();
        }
        rects.addElement(new XYRect(x, baseline + 1, Math.max(right - x, 0), 1));
    }
}
