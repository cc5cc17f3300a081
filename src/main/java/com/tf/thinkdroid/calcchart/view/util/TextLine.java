/*
 * A CharSequence over a list of styled TextRuns. It tracks the total width, the tallest run's
 * height and a baseline derived from that run's font metrics. Each added run is rezoomed to the
 * line's zoom, so all measurements share one scale, and setZoom rezooms and remeasures every run.
 * A static pool of up to 10 lines works with TextRun's pool: recycle hands back both the line and
 * its runs, and obtain and subSequence draw from it.
 */
package com.tf.thinkdroid.calcchart.view.util;

import android.graphics.Paint;

import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.thinkdroid.drawing.view.ShapePaints;

import java.util.ArrayList;
import java.util.List;

public final class TextLine implements CharSequence {

    /**
     * height is the tallest run's height, width is the sum of run widths, and baseline is height
     * minus the tallest run's descent.
     */
    float height;
    float width;

    float baseline;

    private Paint.FontMetrics metrics = new Paint.FontMetrics();

    float zoom;
    public ArrayList<TextRun> runs;
    Paint paint;




    public TextLine(Paint baseFont, float zoomFactor) {
        zoom = zoomFactor;
        runs = new ArrayList<TextRun>();
        // A null base font is replaced by a default paint, so paint is not null.
        paint = baseFont == null ? ShapePaints.createDefaultPaint() : baseFont;
    }



    public final void addText(String text, FontDescriptor cellFont) {
        addRun(TextRun.obtain(paint, text, cellFont, zoom));
    }



    /**
     * The run itself is stored, not a copy, so rezooming here changes that run's measurements for
     * every holder.
     */
    public final void addRun(TextRun run) {
        if (run.zoom != zoom) {
            run.setZoom(zoom);
        }
        runs.add(run);
        updateMetrics(run);
    }



    /**
     * The other line is rezoomed in place to this line's zoom, and its run objects are then shared
     * by both lines.
     */
    final void addLine(TextLine line) {
        line.setZoom(zoom);
        int size = line.runs.size();
        for (int i = 0; i < size; i++) {
            addRun(line.getRun(i));
        }
    }



    private void updateMetrics(TextRun run) {
        width += run.width;

        Paint p = run.paint;
        // Only a taller run moves height and baseline; for example, with heights 12 then 18, the
        // baseline comes from the 18 run's paint.
        if (run.height > height) {
            height = run.height;

            Paint.FontMetrics m = metrics;
            p.getFontMetrics(m);
            baseline = height - m.descent;
        }
    }




    /**
     * Runs are dropped from the list without going back to TextRun's pool.
     */
    public final void clear() {
        runs.clear();

        width = 0;
        height = 0;
        baseline = 0;
    }



    @Override
    public final char charAt(int index) {
        if (index < 0) {
            throw new StringIndexOutOfBoundsException(index);
        }

        // Run lengths are added up until they pass the index; for runs "ab" and "cde", index 3
        // gives a sum of 5, then position 3 - 2 = 1 in "cde", which is 'd'.
        int sum = 0;
        for (TextRun run : runs) {
            sum += run.length();
            if (sum > index) {
                return run.charAt(index - (sum - run.length()));
            }
        }

        throw new StringIndexOutOfBoundsException(index);
    }



    @Override
    public final int length() {
        int len = 0;
        for (TextRun run : runs) {
            len += run.length();
        }
        return len;
    }



    @Override
    public final String toString() {
        StringBuilder buf = new StringBuilder();
        for (TextRun run : runs) {
            buf.append(run.toString());
        }
        return buf.toString();
    }



    public final TextRun getRun(int index) {
        return runs.get(index);
    }



    public final void setZoom(float nextZoom) {
        if (zoom == nextZoom) {
            return;
        }

        zoom = nextZoom;
        // Width and height are zeroed so that updateMetrics rebuilds the sum and the maximum from
        // the rezoomed runs.
        height = width = 0;

        for (TextRun run : runs) {
            run.setZoom(nextZoom);
            updateMetrics(run);
        }
    }




    /**
     * A pooled line is taken from the end of the list and given a new zoom and paint; its width
     * and height were zeroed by recycle.
     */
    public static TextLine obtain(Paint baseFont, float zoomFactor) {
        if (!pool.isEmpty()) {
            TextLine line = pool.remove(pool.size() - 1);
            line.zoom = zoomFactor;
            line.paint = baseFont == null ? ShapePaints.createDefaultPaint() : baseFont;
            line.runs.clear();
            return line;
        } else {
            return new TextLine(baseFont, zoomFactor);
        }
    }




    /**
     * Every run goes to TextRun's pool, so the line's runs must not be used afterwards; the line
     * is kept only while fewer than 10 are pooled.
     */
    public static void recycle(TextLine line) {
        for (int i = 0, size = line.runs.size(); i < size; ++i) {
            TextRun.recycle(line.runs.get(i));
        }
        line.clear();

        if (pool.size() < 10) {
            pool.add(line);
        }
    }




    public static void recycleAll(List<TextLine> lines) {
        for (TextLine line : lines) {
            recycle(line);
        }
    }



    /**
     * Finds the run holding start, then either slices within that run or takes that run's suffix,
     * the whole runs after it, and a prefix of the last one. For example, runs "ab", "cde" and "f"
     * with (1, 5) give "b" plus "cde".
     */
    @Override
    public final CharSequence subSequence(int start, int end) {
        if (end < 0 || start > end) {
            throw new IndexOutOfBoundsException();
        }

        TextRun run = null;

        int i = 0;
        int sum = 0;
        int size = runs.size();

        for (; i < size; ++i) {
            run = runs.get(i);
            sum += run.length();

            if (sum > start) {
                sum -= run.length();
                break;
            }
        }

        if (i >= size) {
            throw new IndexOutOfBoundsException();
        }

        TextLine subLine = obtain(paint, zoom);
        if (run.length() >= end - sum) {
            subLine.addRun(run.slice(start - sum, end - sum));
            return subLine;
        } else {
            run = run.suffix(start - sum);
            sum += runs.get(i).length();
        }

        while (sum < end) {
            subLine.addRun(run);
            run = runs.get(++i);
            sum += run.length();
            if (i < size) {
                continue;
            } else if (sum < end) {
                throw new IndexOutOfBoundsException();
            } else {
                break;
            }
        }

        run = run.slice(0, end - (sum - run.length()));
        subLine.addRun(run);

        return subLine;
    }



    /**
     * Shared by all instances; recycle keeps at most 10 lines here.
     */
    private static ArrayList<TextLine> pool = new ArrayList<TextLine>();
}
