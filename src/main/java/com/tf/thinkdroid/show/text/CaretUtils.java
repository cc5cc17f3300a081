package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.TextElement;

/**
 * Finds the character element at the current caret location.
 */
public final class CaretUtils {

	/**
	 * Gets the character element at the start of the current selection.
	 * @param rootView the instance of the document view
	 * @return the element which the caret location contains
	 */
	public static TextElement getCaretElement(RootView rootView) {
		// Uses the start of the selection range, so for a backward or extended selection the
		// element is at its lower end.
		int offset = rootView.getSelection().getCurrent().getStart();
		// the result is not used
		rootView.getDocument().isTitleText();
		return rootView.getDocument().getCharacterElement(offset);
	}

}
