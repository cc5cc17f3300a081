/*
 * Click handler that forwards to FindBar.close() on the bar it was built with; all the closing
 * work is done by the bar.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

/** The close button hides the find bar and ends the search. */
final class FindBar$CloseListener implements View.OnClickListener {
	final FindBar findBar;

	FindBar$CloseListener(FindBar bar) {
		findBar = bar;
	}

	@Override
	public final void onClick(View view) {
		findBar.close();
	}
}
