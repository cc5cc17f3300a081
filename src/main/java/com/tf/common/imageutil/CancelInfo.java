/*
 * A single polled flag; the interface offers no way to reset it.
 */
package com.tf.common.imageutil;

/**
 * Asked by long drawing work between steps: when it answers true the work stops
 * (DrawingRenderingCanceledException).
 */
public interface CancelInfo {
    boolean isCanceled();
}
