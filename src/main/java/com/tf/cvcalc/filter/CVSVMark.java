/*
 * Constants for subclasses such as CVSVTokenizer; separators are strings, so a multi-character
 * separator fits.
 */
package com.tf.cvcalc.filter;

/**
 * Marks of character separated values: the separators and the quote.
 */
public class CVSVMark {
	public static final String COMMA_SEPARATOR = ",";
	public static final String TAB_SEPARATOR = "\t";
	public static final char QUOTE = '"';
}
