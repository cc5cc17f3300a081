package com.tf.awt;

import java.io.Serializable;

/**
 * An sRGB colour with alpha, packed as 0xAARRGGBB in value.
 * Members: a() red, c() green, d() blue, e() alpha, b() the packed value.
 */
public class Color implements Serializable {
	private static final long serialVersionUID = 118526816881161077L;

	public static final Color white = new Color(255, 255, 255);
	public static final Color a = white;
	/** a under the name that some callers use for it. */
	public static final Color a_2 = a;
	public static final Color WHITE = white;
	public static final Color b = WHITE;
	public static final Color lightGray = new Color(192, 192, 192);
	public static final Color c = lightGray;
	public static final Color LIGHT_GRAY = lightGray;
	public static final Color d = LIGHT_GRAY;
	public static final Color gray = new Color(128, 128, 128);
	public static final Color e = gray;
	public static final Color GRAY = gray;
	public static final Color f = GRAY;
	public static final Color darkGray = new Color(64, 64, 64);
	public static final Color g = darkGray;
	public static final Color DARK_GRAY = darkGray;
	public static final Color h = DARK_GRAY;
	public static final Color black = new Color(0, 0, 0);
	public static final Color i = black;
	public static final Color BLACK = black;
	public static final Color j = BLACK;
	public static final Color red = new Color(255, 0, 0);
	public static final Color k = red;
	public static final Color RED = red;
	public static final Color l = RED;
	public static final Color pink = new Color(255, 175, 175);
	public static final Color m = pink;
	public static final Color PINK = pink;
	public static final Color n = PINK;
	public static final Color orange = new Color(255, 200, 0);
	public static final Color o = orange;
	public static final Color ORANGE = orange;
	public static final Color p = ORANGE;
	public static final Color yellow = new Color(255, 255, 0);
	public static final Color q = yellow;
	public static final Color YELLOW = yellow;
	public static final Color r = YELLOW;
	public static final Color green = new Color(0, 255, 0);
	public static final Color s = green;
	public static final Color GREEN = green;
	public static final Color t = GREEN;
	public static final Color magenta = new Color(255, 0, 255);
	public static final Color u = magenta;
	public static final Color MAGENTA = magenta;
	public static final Color v = MAGENTA;
	public static final Color cyan = new Color(0, 255, 255);
	public static final Color w = cyan;
	public static final Color CYAN = cyan;
	public static final Color x = CYAN;
	public static final Color blue = new Color(0, 0, 255);
	public static final Color y = blue;
	public static final Color BLUE = blue;
	public static final Color z = BLUE;

	/** The packed 0xAARRGGBB value. */
	public int value;

	public Color(int r, int g, int b) {
		this(r, g, b, 255);
	}

	public Color(int r, int g, int b, int a) {
		if ((r & 0xFF) != r || (g & 0xFF) != g || (b & 0xFF) != b || (a & 0xFF) != a) {
			throw new IllegalArgumentException("Color parameter outside of expected range");
		}
		value = b | (g << 8) | (r << 16) | (a << 24);
	}

	/** From parts in 0 to 1. */
	public Color(float r, float g, float b) {
		this((int)(r * 255 + 0.5f), (int)(g * 255 + 0.5f), (int)(b * 255 + 0.5f));
	}

	/** Opaque colour from 0xRRGGBB. */
	public Color(int rgb) {
		value = rgb | 0xFF000000;
	}

	/** The alpha part, 0-255. */
	public int e() {
		return (value >> 24) & 0xFF;
	}

	/** The red part, 0-255. */
	public int a() {
		return (value >> 16) & 0xFF;
	}

	/** The green part, 0-255. */
	public int c() {
		return (value >> 8) & 0xFF;
	}

	/** The blue part, 0-255. */
	public int d() {
		return value & 0xFF;
	}

	/** The packed 0xAARRGGBB value. */
	public int b() {
		return value;
	}

	public int getRed() {
		return a();
	}

	public int getGreen() {
		return c();
	}

	public int getBlue() {
		return d();
	}

	public int getAlpha() {
		return e();
	}

	public int getRGB() {
		return b();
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
		return getClass().getName() + "[r=" + a() + ",g=" + c() + ",b=" + d() + "]";
	}
}
