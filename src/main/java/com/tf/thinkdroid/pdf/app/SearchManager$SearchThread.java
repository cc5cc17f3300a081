/*
 * Searches every page once on a background thread and posts each page's matches to the manager's
 * handler as soon as that page is done. The stopping flag and the interrupt are checked before
 * each page, so a stop takes effect between pages.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.pdf.PdfDocument3;

import java.util.Vector;

/**
 * The search thread: it reads the pages from the given one on (wrapping to the first) and hands
 * the matches of each page to the manager's handler (message 1) as they are found; message 3
 * tells that nothing matched, 4 and 5 show and hide the busy indicator.
 */
final class SearchManager$SearchThread extends Thread {
	final SearchManager manager;
	final int page;
	/** Whether the matches join those already listed (they are never cleared here). */
	final boolean merge;

	SearchManager$SearchThread(SearchManager manager, int page, boolean merge) {
		this.manager = manager;
		this.page = page;
		this.merge = merge;
	}

	@Override
	public final void run() {
		// Message 4 goes out before the document is read, so the indicator shows even when there
		// is nothing to search.
		manager.handler.sendEmptyMessage(4);
		PdfDocument3 document = (PdfDocument3) manager.documentRef.get();
		// A null document counts as zero pages: the loop is skipped and message 3 follows.
		int count = document == null ? 0 : document.getPageCount();
		int found = 0;
		for (int i = 0; i < count && !manager.stopping && !isInterrupted(); i++) {
			// Pages are 1-based and wrap: with 10 pages and a start of 8, i = 0..9 visits 8, 9,
			// 10, 1, 2 … 7.
			int p = (page - 1 + i) % count + 1;
			manager.searchPage = p;
			Vector matches = SearchManager.access$3200(manager, manager.query, p);
			if (!matches.isEmpty()) {
				found += matches.size();
				manager.handler.sendMessage(manager.handler.obtainMessage(1, matches));
			}
		}
		// A stopped or interrupted search never reports that nothing matched.
		if (found == 0 && !manager.stopping && !isInterrupted()) {
			manager.handler.sendEmptyMessage(3);
		}
		manager.postHideLoading();
		// Only a thread the manager still points at makes this call; a thread that has been
		// replaced skips it.
		if (manager.searchThread == this) {
			SearchManager.access$3100(manager, this);
		}
	}
}
