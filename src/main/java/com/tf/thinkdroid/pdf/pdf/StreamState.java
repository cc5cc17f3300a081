package com.tf.thinkdroid.pdf.pdf;

final class StreamState
    {
    /**
     * Both positions start at 0.
     */
    int         pos = 0, mark = 0;
    }
