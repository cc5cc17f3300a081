/*
 * Key handler for the find field that turns Enter into one search step: with the suggestion list
 * open it commits the highlighted entry first, then clicks the previous or next button by shift
 * state. The '|' character is blocked only while the list is closed; with the list open every key
 * but Enter passes through untouched.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.KeyEvent;
import android.view.View;

final class FindBar$FindFieldKeyListener implements View.OnKeyListener {
	final FindBar findBar;

	FindBar$FindFieldKeyListener(FindBar bar) {
		findBar = bar;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Records the shift state on every key event, so isShiftPressed reflects the last event
		// seen.
		findBar.updateShiftPressed(event.isShiftPressed());

		// Set only by an Enter key-down; key-ups and all other keys leave it false, so those
		// events go on to the field.
		boolean search = false;
		// While the suggestion list is open, Enter takes the highlighted suggestion, closes the
		// list, and then also searches.
		if (findBar.findField.isPopupShowing()) 
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) 
			{
				findBar.findField.performCompletion();
				findBar.findField.dismissDropDown();
				search = true;
			} 
		} 
		else 
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN) 
			{
				if (keyCode == KeyEvent.KEYCODE_ENTER)
					search = true;
				else {
					// getUnicodeChar gives 0 for keys that produce no character, so such keys are
					// never blocked here.
					int unicodeValue = event.getUnicodeChar();
					// '|' separates stored recent entries, so it is not accepted as input
					if (unicodeValue == '|')
						return true;
				}
			}
		}
		// Shift+Enter goes to the previous match and plain Enter to the next. The key is consumed
		// even when the button is disabled.
		if (search) {
			if (event.isShiftPressed()) {
				if (findBar.prevControl.isEnabled() )
					findBar.prevControl.performClick();
			} else {
				if(findBar.nextControl.isEnabled() )
					findBar.nextControl.performClick();
			}
			return true;
		} else
			return false;
	}

}
