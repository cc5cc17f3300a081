package com.tf.thinkdroid.pdf.app;

import android.view.View;

/** The close button hides the find bar and ends the search. */
final class FindBar$7 implements View.OnClickListener {
	final FindBar findBar;

	FindBar$7(FindBar bar) {
		findBar = bar;
	}

	@Override
	public final void onClick(View view) {
		findBar.close();
	}
}
