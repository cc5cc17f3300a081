package com.tf.thinkdroid.write.ni.util;

/** NumberFormat */
public abstract class NumberFormat {
	private static NumberFormat instance;

	/** the 1904 date system is used when this field is true. */
	public boolean is1904;

	/** not display a result of the zero value when this field is true. */
	public boolean displayZero;

	/**
	 * parse a format.
	 */
	public abstract byte[] parse(String format);

	/**
	 * format a number parsed with a format string.
	 */
	public abstract char[] format(byte[] formatCode, double value);

	/**
	 * format a number parsed with a format string.
	 */
	public char[] format(String format, double value) {
		// Parses the format string on every call; callers that format many values with one format
		// can parse once and reuse the returned code.
		return format(parse(format), value);
	}

	/**
	 * @return the shared instance; always null here
	 */
	public static NumberFormat getInstance() {
		// Locks on the class object, yet the shared instance field is never assigned, so every
		// caller gets null.
		synchronized (NumberFormat.class) {
			return null;
		}
	}
}
