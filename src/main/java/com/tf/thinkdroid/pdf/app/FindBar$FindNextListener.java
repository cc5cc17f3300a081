/*
 * Next-match handler: when the render state reports autoScroll it takes the find field's text,
 * records it, asks the find manager for the next match and hides the keyboard; otherwise it only
 * shows a wait toast.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

final class FindBar$FindNextListener implements View.OnClickListener {
	final FindBar findBar;

	FindBar$FindNextListener(FindBar bar) {
		findBar = bar;
	}

	@Override
	public final void onClick(View view) {
		// A false autoScroll flag means the field text is not read and no search starts.
		if (findBar.renderView.getRenderState().autoScroll) {
			String s = findBar.findField.getText().toString();
			// Empty text is ignored. The text is added to recent finds before the find manager is
			// called.
			if (s != null && s.length() > 0) {
				findBar.addRecent(s);
				findBar.renderView.getFindManager().findNext(s);
				findBar.showVirtualKeyboard(false);
			}
		} else
			PdfUiUtils.showWaitToast( findBar.renderView.getContext());
	}
}
