/*
 * Holds one colour as a single int with alpha in the top byte, then red, green and blue, so every
 * getter is a shift and mask, and equals and hashCode compare that int directly. The named
 * constants are all opaque and built through the int-part constructor, and the upper and lower
 * case names refer to the same objects.
 */
package com.tf.awt;

import java.io.Serializable;

/**
 * An sRGB colour with alpha, packed as 0xAARRGGBB in value.
 */
public class Color implements Serializable {
	private static final long serialVersionUID = 118526816881161077L;

	public static final Color white = new Color(255, 255, 255);
	public static final Color WHITE = white;
	public static final Color lightGray = new Color(192, 192, 192);
	public static final Color LIGHT_GRAY = lightGray;
	public static final Color gray = new Color(128, 128, 128);
	public static final Color GRAY = gray;
	public static final Color darkGray = new Color(64, 64, 64);
	public static final Color DARK_GRAY = darkGray;
	public static final Color black = new Color(0, 0, 0);
	public static final Color BLACK = black;
	public static final Color red = new Color(255, 0, 0);
	public static final Color RED = red;
	public static final Color pink = new Color(255, 175, 175);
	public static final Color PINK = pink;
	public static final Color orange = new Color(255, 200, 0);
	public static final Color ORANGE = orange;
	public static final Color yellow = new Color(255, 255, 0);
	public static final Color YELLOW = yellow;
	public static final Color green = new Color(0, 255, 0);
	public static final Color GREEN = green;
	public static final Color magenta = new Color(255, 0, 255);
	public static final Color MAGENTA = magenta;
	public static final Color cyan = new Color(0, 255, 255);
	public static final Color CYAN = cyan;
	public static final Color blue = new Color(0, 0, 255);
	public static final Color BLUE = blue;

	/** The packed 0xAARRGGBB value. */
	public int value;

	public Color(int r, int g, int b) {
		this(r, g, b, 255);
	}

	public Color(int r, int g, int b, int a) {
		// Masking with 0xFF keeps only a value in 0 to 255, so both 256 and -1 fail here.
		if ((r & 0xFF) != r || (g & 0xFF) != g || (b & 0xFF) != b || (a & 0xFF) != a) {
			throw new IllegalArgumentException("Color parameter outside of expected range");
		}
		// Example: r 255, g 128, b 0, a 255 packs to 0xFFFF8000; any alpha of 128 or more makes
		// value negative.
		value = b | (g << 8) | (r << 16) | (a << 24);
	}

	/** From parts in 0 to 1. */
	public Color(float r, float g, float b) {
		// Rounds to nearest: 0.5f gives 127.5 + 0.5, so 128. Parts outside 0 to 1 fail the range
		// check in the int constructor.
		this((int)(r * 255 + 0.5f), (int)(g * 255 + 0.5f), (int)(b * 255 + 0.5f));
	}

	/** Opaque colour from 0xRRGGBB. */
	public Color(int rgb) {
		// The top byte of rgb is always overwritten, so 0x12345678 becomes 0xFF345678.
		value = rgb | 0xFF000000;
	}

	/** The alpha part, 0-255. */
	public int getAlpha() {
		// The shift keeps the sign, so the mask is needed when alpha is 128 or more.
		return (value >> 24) & 0xFF;
	}

	/** The red part, 0-255. */
	public int getRed() {
		return (value >> 16) & 0xFF;
	}

	/** The green part, 0-255. */
	public int getGreen() {
		return (value >> 8) & 0xFF;
	}

	/** The blue part, 0-255. */
	public int getBlue() {
		return value & 0xFF;
	}

	/** The packed 0xAARRGGBB value. */
	public int getRGB() {
		return value;
	}

	@Override
	public int hashCode() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof Color) {
			return ((Color)obj).value == value;
		}
		return false;
	}

	@Override
	public String toString() {
		// Alpha is left out, so colours that differ only in alpha print alike though they are not
		// equal.
		return getClass().getName() + "[r=" + getRed() + ",g=" + getGreen() + ",b=" + getBlue() + "]";
	}
}
