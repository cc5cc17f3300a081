/*
 * Unchecked, so a cancel can unwind through drawing methods without each declaring it; both
 * constructors only set the message.
 */
package com.tf.common.imageutil;

/**
 * Thrown out of drawing work whose CancelInfo asked it to stop.
 */
public class DrawingRenderingCanceledException extends RuntimeException {
    public DrawingRenderingCanceledException() {
    }

    public DrawingRenderingCanceledException(String message) {
        super(message);
    }
}
