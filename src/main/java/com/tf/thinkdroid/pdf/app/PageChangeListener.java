/*
 * Callback interface that reports a loaded page by its index and title.
 */
package com.tf.thinkdroid.pdf.app;

public interface PageChangeListener {
    public void onPageLoaded(int page, String pageTitle);
}
