package com.tf.thinkdroid.pdf.pdf;

final class StreamState
    {
    /**
     * Both positions start at 0.
     */
    int         pos = 0, mark = 0;
    /**
     * The image parameters the stream's own filters give (bits per component; colour type 1 gray,
     * 2 RGB, 3 CMYK); 0 when the filters give none and the image dictionary decides.
     */
    int         bitsPerComponent = 0, colorType = 0;
    }
