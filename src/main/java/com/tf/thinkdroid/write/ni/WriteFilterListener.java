/*
 * Callbacks for one filter run, in order: started with a page count, then progress calls carrying
 * a page, then ended.
 */
package com.tf.thinkdroid.write.ni;

/**
 * Told of the engine's filtering (loading or saving, e.g. exporting as PDF): started, a page done,
 * ended.
 */
public interface WriteFilterListener {

	void onFilterStarted(int applicationType, int pageCount);

	void onFiltering(int applicationType, int page);

	void onFilterEnded(int applicationType);
}
