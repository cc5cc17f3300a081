/*
 * Holds a colour as one packed ARGB int with alpha in the top byte.
 */
package com.tf.common.imageutil.mf.data;

public final class Color2 {
	public int value;

	public Color2(int value) {
		this.value = value;
	}

	public Color2(int r, int g, int b) {
		// Alpha is forced to opaque; each component must be 0..255 since none is masked, e.g.
		// (255, 0, 0) gives 0xFFFF0000.
		this.value = 0xFF000000 | (r << 16) | (g << 8) | b;
	}

	@Override
	public final String toString() {
		return String.format("#%08X", value);
	}

	public static final Color2 WHITE = new Color2(0xFFFFFFFF);
	public static final Color2 BLACK = new Color2(0xFF000000);
	public static final Color2 GRAY = new Color2(0xFF888888);
	public static final Color2 DARK_GRAY = new Color2(0xFF444444);
	public static final Color2 LIGHT_GRAY = new Color2(0xFFCCCCCC);

}
