/*
 * Loads a metafile lazily and keeps the parsed renderer until dispose. getWidth, getHeight and
 * render call load whenever no renderer is held. load opens the binary according to the format
 * code and hands the stream to the subclass's parseHeader or parseImage. A failure prints the
 * stack trace and leaves decoder null. After dispose, the next call loads the file again.
 */
package com.tf.common.imageutil.reader;

import com.tf.common.imageutil.ImageEffectStyle;
import com.tf.common.imageutil.metafile.EmfLoader;
import com.tf.common.imageutil.metafile.MetaFileRenderer;
import com.tf.common.imageutil.metafile.WmfReader;
import com.seltatec.io.RoBinary;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public abstract class CachingImageReader<CANVAS, IMAGE, BITMAP> extends BaseImageReader<CANVAS, IMAGE> {

    protected MetaFileRenderer decoder;
    
    public CachingImageReader(RoBinary binary, int format) {
        super(binary, format);
    }
    
    @Override
    public final synchronized void dispose() {
        if (isLoaded()) {
            // The renderer is flushed before it is dropped; the next getWidth, getHeight or render
            // then loads it again.
            decoder.flush();
            decoder = null;
        }
    }
    
    private synchronized boolean isLoaded() {
        return decoder != null;
    }
    
    @Override
    public final int getWidth() {
        if (!isLoaded()) load();
        // -1 signals that loading failed or that load does not handle this format.
        return decoder != null ? decoder.getBounds().width() : -1;
    }
    
    @Override
    public final int getHeight() {
        if (!isLoaded()) load();
        return decoder != null ? decoder.getBounds().height() : -1;
    }
    
    @Override
    public final synchronized IMAGE render(int width, int height, ImageEffectStyle effectStyle) {
        if (!isLoaded()) load();

        // Example: a scale of 2.0 and an origin of 0.5 give multX 1.5, so a width of 300 yields
        // extentX 200 and orgX 100, and createImage receives -100 as its offset. When scale equals
        // origin and the width is positive, the double division gives infinity and the int cast
        // yields Integer.MAX_VALUE.
        double multX = effectStyle.getScaleX() - effectStyle.getOriginX();
        double multY = effectStyle.getScaleY() - effectStyle.getOriginY();
        int extentX = (int) (width / multX);
        int extentY = (int) (height / multY);
        int orgX = (int) (extentX * effectStyle.getOriginX());
        int orgY = (int) (extentY * effectStyle.getOriginY());
        
        // createImage is still called when loading failed, with decoder null.
        return createImage(-orgX, -orgY, extentX, extentY, width, height);
    }
    
    private void load() {
        InputStream in;
        
        // Formats other than 5, 7, 9 and 12 (ImageFormatDetector's codes: 7 WMF, 12 gzipped WMF,
        // 9 EMF) load nothing, so decoder stays null.
        switch (format) {
            case 9:
                try {
                    if (format == 12) {
                        in = new GZIPInputStream(binary.openStream());
                    } else {
                        in = binary.openStream();
                    }
                    decoder = parseHeader(in);
                    in.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    decoder = null;
                }
                break;

            case 7:
            case 5:
            case 12:
                // format 12 is gzip-compressed
                try {
                    // Format 5 is never gunzipped and is parsed with isMemf true; formats 7 and 12
                    // pass false.
                    if (format != 5) {
                        if (format == 12) {
                            in = new GZIPInputStream(binary.openStream());
                        } else {
                            in = binary.openStream();
                        }
                        decoder = parseImage(in, false);
                        in.close();

                    } else {
                        in = binary.openStream();
                        decoder = parseImage(in, true);
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    decoder = null;
                }
                break;
        }
    }
    
    /**
     * The EmfLoader returned here is stored in decoder, so it must be a MetaFileRenderer.
     */
    public abstract EmfLoader parseHeader(InputStream in);
    public abstract WmfReader parseImage(InputStream in, boolean isMemf);
    public abstract IMAGE createImage(int dx, int dy, int dw, int dh, int w, int h);
}
