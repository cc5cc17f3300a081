package com.tf.thinkdroid.common.widget;

import android.os.SystemClock;

/**
 * Fast scroll fader for hiding the fast scroller thumb.
 * 
 */
public final class FastScrollFader implements Runnable {
    
    /** Fast scroller. */
    final FastScroller scroller;
    /** Default duration(ms). */
    public static final long DEFAULT_DURATION = 1500;
    /** Fading duration(ms). */
    long duration;
    /** Start time. */
    long startTime;
    /** Fading flag. */
    boolean fading;
    
    /**
     * constructor.
     * 
     * @param scroller
     *            fast scroller
     */
    public FastScrollFader(final FastScroller scroller) {
        this.scroller = scroller;
    }
    
    /**
     * getAlpha.
     * 
     * @return alpha
     */
    final int getAlpha() {
        // Returns 255 when not fading. Otherwise alpha falls linearly to 0 over duration; e.g. 75
        // ms into a 150 ms fade gives 128.
        if (!fading) {
            return 255;
        }
        final long time = SystemClock.uptimeMillis();
        return time > startTime + duration ? 0
                : (int) (255 - (255 * (time - startTime)) / duration);
    }
    
    /**
     * run.
     */
    @Override
    public final void run() {
        // The first run, after the 1500 ms idle delay, starts a 150 ms fade.
        if (!fading) {
            // fading started
            duration = DEFAULT_DURATION / 10;
            startTime = SystemClock.uptimeMillis();
            fading = true;
            // A full invalidate lets draw() see fading and start shrinking the thumb.
            scroller.view.invalidate();
        }
        // fading in progress
        if (getAlpha() > 0) {
            int y = scroller.thumbY;
            int viewWidth = scroller.view.getWidth();
            scroller.view.invalidate(viewWidth - scroller.thumbWidth, y, viewWidth, y
                    + scroller.thumbHeight);
        } else {
            // fading complete
            fading = false;
            // If alpha is already 0 on this run, the thumb is hidden here instead of in draw().
            scroller.hide();
        }
    }
    
}
