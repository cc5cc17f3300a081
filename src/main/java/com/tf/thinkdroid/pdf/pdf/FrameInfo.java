/*
 * A plain mutable holder for the values read from a JPEG frame header; it has no behaviour of its
 * own.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * A JPEG frame header (SOFn): sample precision, size and component count.
 */
final class FrameInfo {
    int precision;
    int width;
    int height;
    int componentCount;
}
