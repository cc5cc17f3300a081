/*
 * Expands the caret to the surrounding word, makes that the current selection and posts a task
 * that shows the word-selection context menu.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.action.ShowAction.ShowActionType;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.TextRange;

final public class WordSelectAction extends ShowAction {

	public WordSelectAction(ShowActivity showActivity, int id) {
		super(showActivity, id);
	}

	@Override
	final protected void doIt(ActionData data) {
		RootView rootView = getShowActivity().getSlideShowState().getRootView();
		// expandToWord computes the word around the current range; a current range must exist.
		TextRange textRange = rootView.getSelection().getCurrent().expandToWord(rootView.getDocument());

		// If no word is found, the selection, popup and action type are all left unchanged.
		if(textRange != null) {
			rootView.getSelection().setCurrent(textRange);
			
			getShowActivity().getHandler().post(new WordSelectPopupTask(this, rootView, textRange));

			setExtraActionType(data, ShowActionType.NOTHING.toString());
		}
	}
}
