/*
 * Holds the parsed records and a GdiRecordRenderer target, and replays the records onto a canvas.
 * Building with a stream, or calling load(InputStream) after the no-argument constructor, wraps
 * the stream and calls run(). run() executes the subclass's load2 and turns out-of-memory,
 * null-pointer and I/O failures into InvalidMetaFileException. render and prepareCanvas then drive
 * drawRecords, which sends every record to the target in order, and prepareCanvas keeps the
 * resulting image in cachedImage. The drawing methods synchronize on this object, while flush does
 * not.
 */
package com.tf.common.imageutil.metafile;

import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.gdi.DibImageDecoder;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;
import java.util.Vector;

public abstract class MetaFileRenderer<CANVAS, IMAGE> extends Observable implements Runnable {

    protected MetaInputStream input;

    protected Vector<MetaRecord> records;
    protected GdiRecordRenderer<CANVAS, ?, IMAGE, ?> target;

    protected boolean dirty = true;
    protected boolean transparent;
    /** background color of picture. */
    protected com.tf.common.imageutil.mf.data.Color2 background;

    protected IMAGE cachedImage;

    protected com.tf.common.imageutil.mf.data.Rect2 bounds = new com.tf.common.imageutil.mf.data.Rect2(0, 0, 300, 300);

    protected Dim windowSize;

    protected boolean cacheValid = false;
    protected boolean hasTextState = false;

    /**
     * Loads nothing; records and target stay null until load(InputStream) is called.
     */
    protected MetaFileRenderer () {
    }

    protected MetaFileRenderer(InputStream in) {
        this.input = new MetaInputStream(in);
        run();
    }

    protected final void load(InputStream in) {
        this.input = new MetaInputStream(in);
        run();
    }

    public abstract void load2() throws IOException;

    @Override
    public final void run() {
        try {
            load2();
        } catch (OutOfMemoryError e1) {
            throw new InvalidMetaFileException("Out of memory :" + e1.toString() );
        } catch (NullPointerException e) {
        	e.printStackTrace();
        	throw new InvalidMetaFileException(e.toString());
        } catch (IOException e) {
            throw new InvalidMetaFileException(e.toString() );
        }
    }

    /**
     * Colour and paint mode are set before the loop, so every record is drawn with the current
     * background and transparent values.
     */
    private synchronized void drawRecords() {
        if (this.windowSize != null) {
            this.target.lineTo(this.windowSize.width, this.windowSize.height);
        }

        this.target.setColor(this.background);

        this.target.setPaintEnabled(this.transparent);

        boolean figureEnded = false;

        // startDrawing is called on the first non-drawing record after a run of DrawingRecords.
        // For Rectangle, SelectObject, Ellipse, it is called once, just before SelectObject is
        // drawn.
        for (MetaRecord record : this.records) {
            if (record instanceof DrawingRecord) {
                figureEnded = true;
            } else if (figureEnded == true) {
                this.target.startDrawing();
                figureEnded = false;
            }

            record.draw(this.target);
        }
    }

    /**
     * The target is flushed before the clip check, so a zero or negative clip still flushes but
     * draws nothing.
     */
    synchronized void render(CANVAS canvas, com.tf.common.imageutil.mf.data.Rect2 clip) {

        if (this.target != null) {
            this.target.flush();
        }

        this.dirty = false;

        if (clip.width() <= 0 || clip.height() <= 0) {
            return;
        }

        if (this.dirty) {
            this.prepareCanvas(clip);
            this.drawImage(canvas, this.cachedImage, clip.left, clip.top);
        } else {
            this.target.drawOnCanvas(canvas, clip.width(), clip.height());

            // The target's clip is narrowed to the requested rectangle before the records replay.
            this.target.intersectClipRect2(clip.left, clip.top, clip.width(), clip.height());

            this.drawRecords();
        }
    }

    private final synchronized void prepareCanvas(com.tf.common.imageutil.mf.data.Rect2 clip) {

        // re-render into the cached image only when its size or transparency changed
        if (this.cachedImage == null ||
                this.getImageWidth() != clip.width() ||
                this.getImageHeight() != clip.height() ||
                cacheValid != this.transparent) {

            this.target.setClipRect(this.bounds.left, this.bounds.top, this.bounds.width(), this.bounds.height());
            this.target.setDimension(new Dim(clip.width(), clip.height()));

            this.target.intersectClipRect2(clip.left, clip.top, clip.width(), clip.height());

            // cacheValid holds the transparent value the cache was built with. If the cache was
            // built with false and setTransparent(true) follows, the next call sees false != true
            // and rebuilds.
            this.cacheValid = this.transparent;

            this.drawRecords();
            // The target's image is cached only after all records have drawn into it.
            this.cachedImage = this.target.getImage();
        }
    }

    public final void setTransparent(boolean transparent) {
        // Takes effect at the next drawRecords; prepareCanvas notices the change through
        // cacheValid.
        this.transparent = transparent;
    }

    public final void setBackground(com.tf.common.imageutil.mf.data.Color2 background) {
        // A new background does not make prepareCanvas rebuild an existing cache of the same size
        // and transparency.
        this.background = background;
    }

    public final void flush() {
        if (this.target != null) {
            this.target.flush();
        }
    }

    public final com.tf.common.imageutil.mf.data.Rect2 getBounds() {
        return this.bounds;
    }

    protected abstract GdiRecordRenderer createTarget(int width);

    protected abstract DibImageDecoder createContext();

    protected abstract int getImageWidth();

    protected abstract int getImageHeight();

    protected abstract void drawImage(CANVAS canvas, IMAGE image, int x, int y);
}
