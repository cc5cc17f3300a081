package com.tf.thinkdroid.pdf.pdf;

/**
 * The page of a JBIG2 stream (JBIG2Stream.page): the bitmap its regions are composed into, or,
 * when the page comes as a single generic region, its packed rows.
 */
final class JBIG2Page {
    /** The composed page bitmap, when regions are combined onto it. */
    MonoBitmap region;
    /** The page's rows packed 8 pixels a byte. */
    byte[] data;
}
