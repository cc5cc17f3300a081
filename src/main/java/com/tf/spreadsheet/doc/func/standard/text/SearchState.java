/*
 * Holds the 1-based span of the last match; both ends are -1 until something matches.
 */
package com.tf.spreadsheet.doc.func.standard.text;

/**
 * Where the last wildcard search (SEARCH.findPosition) matched: the 1-based position of the first
 * matched character and the position of the last one, or -1 when nothing matched.
 */
public final class SearchState {

    public int start = -1;

    public int end = -1;
}
