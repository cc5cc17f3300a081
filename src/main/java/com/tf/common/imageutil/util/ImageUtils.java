/*
 * A static helper with a private constructor, so it cannot be instantiated. getImageType only
 * forwards the binary to ImageFormatDetector.getImageFormatType.
 */
package com.tf.common.imageutil.util;

import com.seltatec.io.RoBinary;

/**
 * Helpers on picture binaries.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** The picture format of the binary (ImageFormatDetector's codes), -1 when unknown. */
    public static int getImageType(RoBinary binary) {
        return ImageFormatDetector.getImageFormatType(binary);
    }
}
