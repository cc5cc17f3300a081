/*
 * Mirror of the next-match handler that calls findPrevious instead; both share the same autoScroll
 * gate, recent-list update and keyboard hiding, so a change to one usually belongs in the other.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

final class FindBar$FindPreviousListener implements View.OnClickListener {
	final FindBar findBar;

	FindBar$FindPreviousListener(FindBar bar) {
		findBar = bar;
	}

	@Override
	public final void onClick(View view) {
		// With autoScroll false only the wait toast appears.
		if (findBar.renderView.getRenderState().autoScroll) {
			String s = findBar.findField.getText().toString();
			// Empty text is ignored. The text is added to recent finds before the find manager is
			// called.
			if (s != null && s.length() > 0) {
				findBar.addRecent(s);
				findBar.renderView.getFindManager().findPrevious(s);
				findBar.showVirtualKeyboard( false );
			}
		} else
			PdfUiUtils.showWaitToast( findBar.renderView.getContext());

	}
}
