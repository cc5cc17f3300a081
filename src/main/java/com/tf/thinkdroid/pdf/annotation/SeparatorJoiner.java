/*
 * Joins values with a separator through an object whose toString gives "" on its first call and
 * the separator on every later one. join puts the joiner before each element, so separators land
 * only between elements.
 */
package com.tf.thinkdroid.pdf.annotation;

public final class SeparatorJoiner {
	private final String separator;
	boolean pending;
	
	public SeparatorJoiner(char delim) {
		pending = true;
		this.separator = new StringBuilder().append(delim).toString();
	}
	
	public SeparatorJoiner(String delim) {
		pending = true;
		separator = delim;
	}

	@Override
	public final String toString() {
		String ret = null;
		if (!pending) {
			ret = separator;
		}
		else {
			pending = false;
			ret = "";
		}
		return ret;
	}
	
	public static <T> String join(String pre, String post, T elements[], String delim) {
		// An empty array returns "" without pre or post.
		if (elements.length == 0)
			return "";
		SeparatorJoiner joiner = new SeparatorJoiner(delim);
		for (T element : elements)
			pre += joiner + element.toString();
		return pre + post;
	}
	
}
