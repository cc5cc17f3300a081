/*
 * Describes a marked area of the page by its rectangles, with a parallel list ys holding one
 * direction per rectangle. Constructors set only rects, kind and ys, plus the URI fields and text
 * range for links.
 */
package com.tf.thinkdroid.pdf.blocker;

import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

/**
 * A marked part of the page as a list of rectangles: kind 0 a text block, 1 a text selection,
 * 2 a search match, 3 a link with a PDF action, 4 a link to a URI; label holds the text (or the URI).
 */
public final class Segment {
    public Vector<XYRect> rects;
    public int kind;
    public String label;
    public String uri;
    public Object action;
    /** The range of the page text the segment covers, when it comes from the text. */
    public int start = -1, end = -1;
    /** The text direction of each rectangle: 0 horizontal lines, 1 vertical lines. */
    public Vector<Integer> ys;

    /** An empty segment. */
    public Segment() {
        this(new Vector<XYRect>(), 0);
    }

    public Segment(Vector<XYRect> rects, int kind) {
        this.rects = rects;
        this.kind = kind;
        this.ys = new Vector<Integer>();
        // ys gets one 0 (horizontal) per rectangle, so both lists start at the same length; a null
        // rects leaves ys empty.
        for (int i = 0; rects != null && i < rects.size(); i++) {
            this.ys.addElement(0);
        }
    }

    /** A link to a URI over the text range start..end. */
    public Segment(Vector<XYRect> rects, String uri, int kind, int start, int end) {
        this(rects, kind);
        this.uri = uri;
        // The URI doubles as the label, so code reading label gets the URI.
        this.label = uri;
        this.start = start;
        this.end = end;
    }
}
