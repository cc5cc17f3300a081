/*
 * Runs as a Runnable that fades the fast-scroll thumb out over 150 ms. The first run() starts the
 * clock and repaints the whole host view. Each later run() repaints only the thumb's strip at the
 * view's right edge, until getAlpha() reaches 0 and clears the fading flag.
 */
package com.tf.thinkdroid.pdf.app;

import android.os.SystemClock;

/**
 * Fades out the fast scroller thumb.
 */
public final class FastScrollFader implements Runnable {
    long startTime;
    long duration;
    boolean fading;
    final FastScroller scroller;

    public FastScrollFader(FastScroller owner) {
        scroller = owner;
    }

    final int getAlpha() {
        if (!fading) {
            return 255;
        }
        long l = SystemClock.uptimeMillis();
        if (l > startTime + duration) {
            return 0;
        } else {
            // The alpha falls linearly with integer division. For example, 75 ms into the 150 ms
            // fade gives 255 - 19125/150 = 255 - 127 = 128.
            return (int) (255L - (255L * (l - startTime)) / duration);
        }
    }

    @Override
    public final void run() {
        if (!fading) {
            duration = 150L;
            startTime = SystemClock.uptimeMillis();
            fading = true;
            scroller.hostView.invalidate();
        }
        if (getAlpha() > 0) {
            int top = scroller.thumbY;
            int width = scroller.hostView.getWidth();
            scroller.hostView.invalidate(width - scroller.thumbW, top, width, scroller.thumbH + top);
        } else {
            fading = false;
        }
    }
}
