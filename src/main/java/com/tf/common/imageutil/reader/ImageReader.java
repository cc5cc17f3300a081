package com.tf.common.imageutil.reader;

import com.tf.common.imageutil.Viewport;
import com.tf.common.imageutil.mf.DecodedImage;
import com.tf.common.imageutil.mf.ImageData;
import com.tf.common.imageutil.mf.MetaFileImage;
import com.seltatec.io.RoBinary;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Subclasses supply the decoding through the two readImage overloads and the drawing through
 * renderRegion; this class loads lazily and turns the viewport into offsets.
 */
public abstract class ImageReader extends ReaderBase {

    public MetaFileImage image;

    public ImageReader(RoBinary src, int rasterOperation) {
        super(src, rasterOperation);
    }

    /**
     * @return true if the image has been loaded
     */
    private synchronized boolean isLoaded() {
        return (image != null);
    }

    /**
     * Reads the image from the source binary.
     * Source types 11 and 12 are gzip-compressed.
     */
    private void loadImage() {
        // Any source type other than 2, 5, 7, 11 or 12 leaves image null, so getWidth and
        // getHeight then return -1.
        switch (sourceType) {
        case 2:
        case 5:
        case 11:
            try {
                InputStream in;
                if (sourceType == 11) {
                    in = new GZIPInputStream(binary.openStream());
                } else {
                    in = binary.openStream();
                }
                // Types 2, 5 and 11 use the DecodedImage overload; only type 5 passes isEmf as
                // true, so a gzip-compressed type 11 is read with isEmf false.
                image = readImage(in, sourceType == 5);
                in.close();
            } catch (Exception e) {
                // Any read failure is printed and swallowed; image stays null and the next call
                // tries to load again.
                e.printStackTrace();
                image = null;
            }
            break;

        case 7:
        case 12:
            try {
                InputStream in;
                if (sourceType == 12) {
                    in = new GZIPInputStream(binary.openStream());
                } else {
                    in = binary.openStream();
                }
                // Types 7 and 12 use the ImageData overload without the EMF flag.
                image = readImage(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                image = null;
            }
            break;

        default:
            break;
        }
    }

    public abstract ImageData readImage(InputStream in);
    public abstract DecodedImage readImage(InputStream in, boolean isEmf);

    // ---------------------------------------------------------------------------------------
    // implements abstract method of ReaderBase
    // ---------------------------------------------------------------------------------------

    /**
     * Decodes image data and draws the image into an offscreen buffer.
     * Returns the rendered image object.
     */
    @Override
    public final synchronized Object render(int width, int height, Viewport vp) {
        if (!isLoaded()) {
            loadImage();
        }

        // Calculates the zoom ratio.
        double zooomWidhtRatio  = (vp.getRight() - vp.getLeft());
        // The viewport edges act as fractions of the full image, so their difference is the
        // visible share; an empty span divides by zero below.
        double zooomHeightRatio = (vp.getBottom()- vp.getTop());
        int zoomWidth  = (int)(width / zooomWidhtRatio);
        // Example: width 200 with a visible span of 0.5 gives zoomWidth 400, the full image size
        // at this zoom.
        int zoomHeight = (int)(height / zooomHeightRatio);

        // Calculates the view port offset. (regardless zooming ratio)
        int vpXOffset = -(int)(zoomWidth  * vp.getLeft());
        // Example: zoomWidth 400 and left 0.25 give an x offset of -100, moving the visible part
        // to the buffer origin.
        int vpYOffset = -(int)(zoomHeight * vp.getTop());

        Object renderedImage = renderRegion(vpXOffset, vpYOffset, zoomWidth, zoomHeight, width, height);
        return renderedImage;
    }

    /**
     * do dispose procedure
     */
    @Override
    public final synchronized void dispose() {
        // Flushing before dropping the reference frees image resources; a later render or size
        // query loads the image again.
        if (isLoaded()) {
            image.flush();
            image = null;
        }
    }

    @Override
    public final int getWidth() {
        // Unlike render, this path is not synchronized, so it can load at the same time as a
        // render on another thread.
        if (!isLoaded()) {
            loadImage();
        }

        return (image != null ? image.getBounds().getWidth() : -1);
    }

    @Override
    public final int getHeight() {
        if (!isLoaded()) {
            loadImage();
        }
        return (image != null ? image.getBounds().getHeight() : -1);
    }

    /**
     * This method is only called in render function.<br>
     * The method returns the rendered image object as result.
     * <br><br>
     * @param viewportXOffset
     * @param viewportYOffset
     * @param zoomWidth
     * @param zoomHeight
     * @param bufferedImageWidth
     * @param bufferedImageHeight
     * @return rendered image object
     */
    public abstract Object renderRegion(int viewportXOffset, int viewportYOffset, int zoomWidth, int zoomHeight,
            int bufferedImageWidth, int bufferedImageHeight);
}
