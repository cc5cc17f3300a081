package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Argument describes a geometry parameter of a shape. An argument string
 * starts with one of the prefixes, optionally followed by a number that
 * becomes the value of the argument.
 */
public class Argument implements Serializable {

	/** argument name prefix */
	public static final String[] prefixes = { "@", "#", "width", "height",
			"topLeft", "bottomRight", "center", "xcenter", "ycenter", "xlimo",
			"ylimo", "hasstroke", "hasfill", "pixellinewidth", "pixelwidth",
			"pixelheight", "emuwidth", "emuheight", "emuwidth2", "emuheight2",
			"lineDrawn", "" };

	public Argument() {
		this(-1);
	}

	public Argument(int value) {
		this.value = value;
	}

	/** actual value */
	public int value;

	/**
	 * The base argument is a plain constant; subclasses override evaluation.
	 */
	public double evaluate(IShape shape) {
		return value;
	}

	public double evaluate(IShape shape, boolean widthFirst, Rectangle boundingBox) {
		return evaluate(shape);
	}

	public double evaluate(IShape shape, boolean widthFirst, Rectangle boundingBox, HashMap<Integer, Double> precalcs) {
		return evaluate(shape);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

	static public boolean isSpecialType(String function) {
		if (function.equals("ss")) { return true; }

		return false;
	}

	/** Creates the argument for the prefix at the given index. */
	public final static Argument createArgument(int index) {
		switch (index) {
		case 0:
			return (new Argument$FormulaIndex());
		case 1:
			return (new Argument$AdjustIndex());
		case 2:
			return (new Argument$Width());
		case 3:
			return (new Argument$Height());
		case 4:
			return (new Argument$TopLeft());
		case 5:
			return (new Argument$BottomRight());
		case 6:
			return (new Argument$Center());
		case 7:
			return (new Argument$XCenter());
		case 8:
			return (new Argument$YCenter());
		case 9:
			return (new Argument$XLimo());
		case 10:
			return (new Argument$YLimo());
		case 11:
			return (new Argument$HasStroke());
		case 12:
			return (new Argument$HasFill());
		case 13:
			return (new Argument$PixelLineWidth());
		case 14:
			return (new Argument$PixelWidth());
		case 15:
			return (new Argument$PixelHeight());
		case 16:
			return (new Argument$EmuWidth());
		case 17:
			return (new Argument$EmuHeight());
		case 18:
			return (new Argument$EmuWidth2());
		case 19:
			return (new Argument$EmuHeight2());
		case 20:
			return (new Argument$LineDrawn());
		}

		// An index outside 0-20 gives a plain constant argument.
		return (new Argument());
	}

	/**
	 * parse the argument string
	 * 
	 * @param str
	 *            argument string
	 * @return argument
	 */
	public final static Argument parseArgument(String str) {
		Argument arg = null;
		str = str.toLowerCase();
		int numPrefix = -1;
		// The longest matching prefix is used, and the empty last prefix matches
		// any string.
		for (int i = 0; i < prefixes.length; i++) {
			if (str.startsWith(prefixes[i].toLowerCase()) && prefixes[i].length() > numPrefix) {
				numPrefix = prefixes[i].length();
				arg = createArgument(i);
			}
		}
		if (arg == null) {
			return arg;
		}
		int eIdx = str.length();
		// The loop does not stop, so the end index is the last non-digit, non-minus character;
		// with none, the whole rest is the number.
		for (int i = numPrefix; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (!Character.isDigit(ch) && ch != '-') {
				eIdx = i;
			}
		}
		// A bare prefix keeps the default value -1.
		if (numPrefix == eIdx) {
			return arg;
		}
		String v = str.substring(numPrefix, eIdx);
		// A leftover that is not a valid integer, such as a lone "-", throws
		// NumberFormatException.
		arg.value = Integer.parseInt(v);
		return arg;
	}
}
