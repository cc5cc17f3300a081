/*
 * Single-method contract; parseFormat returns nothing, so an implementation holds what it parses.
 */
package com.tf.cvcalc.doc.filter;

/**
 * Parses a format code (e.g. a header or footer code such as "&L&\"Arial,Bold\"Page &P") into
 * its text runs ({@link HeaderFooterCodeParser}).
 */
public interface FormatCodeParser {
	void parseFormat(String str);
}
