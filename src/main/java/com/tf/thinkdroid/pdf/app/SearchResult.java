package com.tf.thinkdroid.pdf.app;

/**
 * A single hit of a search.
 */
public final class SearchResult {
	/** Search manager this result belongs to. */
	final SearchManager owner;
    /** The matched text. */
    String matchText;
    /** Page number on which the hit occurred. */
    int pageNumber;
    /**
     * Set from the matchIndex constructor argument.
     */
    int index;
    /** Matching content with some surrounding words. */
    String snippet;
    /** Index of the matching text in the snippet. */
    int start;
    
    SearchResult(SearchManager owner, String matchText, int pageNumber, int matchIndex,
            String snippet, int displayIndex) {
    	this.owner = owner;
        this.matchText = matchText;
        this.pageNumber = pageNumber;
        this.index = matchIndex;
        this.snippet = snippet;
        // start is the displayIndex argument, the match offset within snippet that the adapter
        // highlights.
        start = displayIndex;
    }
}
