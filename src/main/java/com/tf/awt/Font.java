/*
 * Stores a font's name, style bits and size, replacing a null name and unknown style bits at
 * construction.
 */
package com.tf.awt;

/**
 * A font description (name, style and size), as the port's java.awt.Font.
 */
public class Font {
	public static final int PLAIN = 0;
	public static final int BOLD = 1;
	public static final int ITALIC = 2;

	protected String name;
	protected int style;
	protected int size;

	public Font(String name, int style, int size) {
		this.name = name != null ? name : "Default";
		// Bits beyond BOLD and ITALIC, as in 4, give PLAIN.
		this.style = (style & ~0x03) == 0 ? style : PLAIN;
		this.size = size;
	}

}
