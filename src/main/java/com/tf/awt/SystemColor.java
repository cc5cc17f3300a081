/*
 * A fixed set of named colour constants, each built from an index that getRGB maps to a hard-coded
 * ARGB int. The constructor stores the index and then calls getRGB, which also writes the result
 * into the inherited value field. hashCode reads both index and value, and toString shows only the
 * index.
 */
package com.tf.awt;

import java.io.Serializable;

public final class SystemColor extends Color
	implements Serializable {

	/**
	 * Selects the case in getRGB; final, so a constant's colour never changes.
	 */
	private final int index;
	/**
	 * Each constant's index selects its value in getRGB(), so renumbering changes the colours.
	 */
	public static final SystemColor desktop = new SystemColor(0);
	public static final SystemColor activeCaption = new SystemColor(1);
	public static final SystemColor activeCaptionText = new SystemColor(2);
	public static final SystemColor activeCaptionBorder = new SystemColor(3);
	public static final SystemColor inactiveCaption = new SystemColor(4);
	public static final SystemColor inactiveCaptionText = new SystemColor(5);
	public static final SystemColor inactiveCaptionBorder = new SystemColor(6);
	public static final SystemColor window = new SystemColor(7);
	public static final SystemColor windowBorder = new SystemColor(8);
	public static final SystemColor windowText = new SystemColor(9);
	public static final SystemColor menu = new SystemColor(10);
	public static final SystemColor menuText = new SystemColor(11);
	public static final SystemColor text = new SystemColor(12);
	public static final SystemColor textText = new SystemColor(13);
	public static final SystemColor textHighlight = new SystemColor(14);
	public static final SystemColor textHighlightText = new SystemColor(15);
	public static final SystemColor textInactiveText = new SystemColor(16);
	public static final SystemColor control = new SystemColor(17);
	public static final SystemColor controlText = new SystemColor(18);
	public static final SystemColor controlHighlight = new SystemColor(19);
	public static final SystemColor controlLtHighlight = new SystemColor(20);
	public static final SystemColor controlShadow = new SystemColor(21);
	public static final SystemColor controlDkShadow = new SystemColor(22);
	public static final SystemColor scrollbar = new SystemColor(23);
	public static final SystemColor info = new SystemColor(24);
	public static final SystemColor infoText = new SystemColor(25);
	private static final long serialVersionUID = 4503142729533789064L;

	@Override
	public final String toString() {
		// No colour components appear, so constants with equal colours are told apart only by
		// index.
		return (new StringBuilder()).append(getClass().getName()).append("[index=").append(index).append("]").toString();
	}

	// fixed color for each index; also caches it in value
	@Override
	public final int getRGB() {
		int rgb;
		// Several indexes share one value, e.g. activeCaption (1) and textHighlight (14); indexes
		// 8, 9, 11, 13 and 18, namely windowBorder, windowText, menuText, textText and
		// controlText, have no case and take the default.
		switch (index) {
			case 0:
				rgb = -14531482;
				break;
			case 1:
			case 14:
				rgb = -13408615;
				break;
			case 2:
			case 7:
			case 12:
			case 15:
			case 20:
				rgb = -1;
				break;
			case 4:
				rgb = -7829368;
				break;
			case 3:
			case 6:
			case 23:
				rgb = 0xffcccccc;
				break;
			case 21:
				rgb = -6710887;
				break;
			case 22:
				rgb = -8947849;
				break;

			case 5:
			case 10:
			case 16:
			case 17:
				rgb = 0xFFDDDDDD;
				break;
			case 19:
			case 24:
				rgb = 0xffeeeeee;
				break;
			case 25:
				rgb = -14540254;
				break;
			default:
				rgb = -16777216;
				break;
		}
		// Every call overwrites value, so hashCode depends on getRGB() having run, which the
		// constructor ensures.
		value = rgb;
		return rgb;
	}

	@Override
	public final int hashCode() {
		// Mixing in index makes constants with the same colour hash differently, e.g. window (7)
		// and text (12) differ by 5 * 37 = 185.
		return index * 37 + value;
	}

	private SystemColor(int index) {
		// index must be assigned before getRGB() runs, since getRGB() switches on it; the colour
		// passed to super is replaced right away.
		super(0, 0, 0);
		this.index = index;
		value = getRGB();
	}
}
