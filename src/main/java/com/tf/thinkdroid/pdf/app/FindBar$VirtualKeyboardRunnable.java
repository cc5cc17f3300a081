/*
 * Runnable that shows or hides the soft keyboard for the bar's find field, the direction being
 * fixed when it is built; as a Runnable it can be posted and run later instead of inline.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.SoftKeyboardUtils;

final class FindBar$VirtualKeyboardRunnable implements Runnable {
	final FindBar findBar;
	/**
	 * true shows the keyboard, false hides it.
	 */
	final boolean show;

	FindBar$VirtualKeyboardRunnable(FindBar bar, boolean b) {
		findBar = bar;
		show = b;
	}

	@Override
	public final void run() {
		// The input method service is looked up again on every run rather than kept.
		InputMethodManager imm = (InputMethodManager) findBar
				.getContext().getSystemService("input_method");
		// Showing requests focus first so the keyboard targets the find field. Hiding goes through
		// the field's window token.
		if (show) {
			findBar.findField.requestFocus();
			SoftKeyboardUtils.showSoftInputSafely(imm, findBar.findField, InputMethodManager.SHOW_IMPLICIT, null);
		} else
			imm.hideSoftInputFromWindow(findBar.findField.getWindowToken(),
					0);
	}

}
