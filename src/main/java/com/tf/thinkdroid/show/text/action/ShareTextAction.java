/*
 * Builds a share-chooser intent that carries the currently selected text as plain text.
 */
package com.tf.thinkdroid.show.text.action;

import android.content.Intent;

import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextDocument;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.TextRange;

final public class ShareTextAction extends ShowAction {

	public ShareTextAction(ShowActivity showActivity, int id) {
		super(showActivity, id);
	}

	@Override
	final protected Intent createIntent() {
		RootView rootView = getShowActivity().getSlideShowState().getRootView();
		// A current range is required here; if there were none, getStart would fail on null.
		TextRange textRange = rootView.getSelection().getCurrent();
		int start = textRange.getStart();
		int end = textRange.getEnd();
		// The text from start to end is passed as an offset and a length; a collapsed caret gives
		// an empty string.
		String text = ShowTextUtils.getText((TextDocument) rootView.getDocument(), start, end - start);
		final Intent eventIntent = IntentUtils.createShareChooserIntent(getShowActivity(), "text/plain", text, null);

        return eventIntent;
	}
}
