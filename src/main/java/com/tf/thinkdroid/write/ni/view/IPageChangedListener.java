package com.tf.thinkdroid.write.ni.view;

/**
 * Told when the view's current page changes (see WriteViewEventHandler.addPageChangeListener).
 */
public interface IPageChangedListener {

	void onPageChanged(int page);
}
