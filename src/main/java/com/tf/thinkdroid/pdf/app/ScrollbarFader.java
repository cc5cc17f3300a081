package com.tf.thinkdroid.pdf.app;

import android.os.SystemClock;

/** Class responsible for fading out the scrollbar after some time of inactivity */
public final class ScrollbarFader implements Runnable {
	/**
	 * Fades the thumb from alpha 255 to 0 over duration milliseconds.
	 */
	final FastScroller scroller;
	long duration, startTime;
	boolean fading;

	public ScrollbarFader(com.tf.thinkdroid.pdf.app.FastScroller scroller) {
		this.scroller = scroller;
	}
	/**
	 * Returns the current alpha of the fading thumb
	 */
	final int currentAlpha() {
		if (!fading) {
			return 255;
		}
		long t = SystemClock.uptimeMillis();
		// Linear fade, e.g. 75 ms into a 150 ms fade gives 255 - 127 = 128.
		return t > startTime + duration ? 0: (int) (255 - 255 * (t - startTime) / duration);
	}
	/**
	 * Performs one step of the fade out
	 */
	@Override
	public final void run() {
		// The first run starts a 150 ms fade; later runs only invalidate the thumb area until
		// alpha reaches 0.
		if (!fading) {
			duration = 150;
			startTime = SystemClock.uptimeMillis();
			fading = true;
			scroller.hostView.invalidate();
		}

		int alpha = currentAlpha();
		if (alpha > 0) {
			int y = scroller.thumbY;
			int viewWidth = scroller.hostView.getWidth();
			// Invalidates the thumb rectangle at the right edge, whatever side the scroller is on.
			scroller.hostView.invalidate(viewWidth - scroller.thumbW, y, viewWidth, y+scroller.thumbH);
		} else {
			fading = false;
		}
	}
}
