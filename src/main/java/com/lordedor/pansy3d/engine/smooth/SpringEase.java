/*
 * Eases a progress value in [0, 1] along a bell-shaped curve.
 */
package com.lordedor.pansy3d.engine.smooth;

public final class SpringEase {
	static final float normFactor = (float) Math.sqrt(Math.PI * 2) * 0.8f;

	// Gaussian bell curve peaking at x = 1, clamped to [0, 1]
	public static float elasticEase(float x) {
		if (x >= 1.0f) {
			return 1.0f;
		}

		if (x <= 0.0f) {
			return 0.0f;
		}

		float shift = -(1 - x) * 2.7f;
		// At x = 0.5 this gives about 0.24. Just below 1 it nears 0.997, and x = 1 returns exactly
		// 1.
		float fx = (float) Math.pow(Math.E, -shift * shift / 1.2800001f) / normFactor / 0.5f;

		if (fx > 1)
			fx = 1;
		if (fx < 0)
			fx = 0;

		return fx;
	}
}
