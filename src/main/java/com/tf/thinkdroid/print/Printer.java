/*
 * Base of the page-by-page print and export jobs. A caller asks for a canvas for each page, draws
 * on it, hands it back, and ends the job once. beginPage, endPage and finish are final aliases of
 * createCanvas, finishPage and finishJob. Subclasses therefore override only the abstract methods,
 * and both naming styles reach the same code.
 */
package com.tf.thinkdroid.print;

import android.graphics.Canvas;

/**
 * Prints or exports a document page by page: each page is drawn on the canvas createCanvas gives
 * and handed back to finishPage; release ends the job.
 */
public abstract class Printer {
    /** the job's name (the document's) */
    protected final String jobName;

    protected Printer(String jobName) {
        this.jobName = jobName;
    }

    /** @return the canvas to draw the next page on, of that size */
    public abstract Canvas createCanvas(int width, int height);

    /** puts the page drawn on the canvas out */
    public abstract void finishPage(Canvas canvas);

    /** ends the job once every page is out */
    protected abstract void finishJob();

    /** @return the kind of output (0 PDF, 1 PNG images, 2 print service) */
    protected abstract byte getType();

    /** ends the job */
    public void release() {
        // release and finish both run finishJob, and nothing here stops it running twice, so a
        // caller ends the job through only one of them.
        finishJob();
    }

    /** Starts a page of the size and answers its canvas (createCanvas under the exporters' name). */
    public final Canvas beginPage(int width, int height) {
        return createCanvas(width, height);
    }

    /** Ends the page drawn on the canvas (finishPage under the exporters' name). */
    public final void endPage(Canvas canvas) {
        finishPage(canvas);
    }

    /** Ends the job after the last page. */
    public final void finish() {
        finishJob();
    }
}
