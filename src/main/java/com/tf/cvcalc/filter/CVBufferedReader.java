/*
 * Adds nothing to BufferedReader; it only gives the text loaders a type of their own.
 */
package com.tf.cvcalc.filter;

import java.io.BufferedReader;
import java.io.Reader;

/**
 * Line reader of the text loaders.
 */
public class CVBufferedReader extends BufferedReader {
	public CVBufferedReader(Reader in) {
		super(in);
	}
}
