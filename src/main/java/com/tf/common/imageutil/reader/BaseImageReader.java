/*
 * Base for image readers that wrap a read-only binary and a numeric format code; subclasses decide
 * how to render at a requested size, how to release resources and how to report the image's width
 * and height.
 */
package com.tf.common.imageutil.reader;

import com.tf.common.imageutil.ImageEffectStyle;
import com.seltatec.io.RoBinary;

public abstract class BaseImageReader<CANVAS, IMAGE> {
    
    private boolean loaded = false;
    
    /**
     * Package-private, so readers in this package can open the binary.
     */
    RoBinary binary;

    protected int format;

    public BaseImageReader(RoBinary binary, int format) {
        this.binary = binary;
        this.format = format;
    }

    public abstract IMAGE render(int width, int height, ImageEffectStyle effectStyle);
    public abstract void dispose();

    /**
     * @return Returns the width.
     */
    public abstract int getWidth();

    /**
     * @return Returns the height.
     */
    public abstract int getHeight();
}
