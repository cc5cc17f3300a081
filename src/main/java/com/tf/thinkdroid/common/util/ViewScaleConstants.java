package com.tf.thinkdroid.common.util;

/**
 *
 * Scale constants derived from the inherited base scale.
 *
 */

public final class ViewScaleConstants extends MemoryCache {
	private static double ratio;
	/**
	 * Derived from the inherited scale; for example, a scale of 2.0 gives 1.9 and 1.8.
	 */
	protected final static double scaled95 = scale * 0.95d;
	protected final static double scaled90 = scale * 0.9d;

	private static ThreadLocal<byte[]> threadBuffer = new ThreadLocal<byte[]>();
}
