/*
 * Selects all text in the current text view and then posts a task that shows the context menu for
 * the new selection.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.show.doc.text.Direction;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.action.ShowAction.ShowActionType;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.Selection;
import com.tf.thinkdroid.show.text.TextRange;

final public class SelectAllAction extends ShowAction {

	public SelectAllAction(ShowActivity showActivity, int id) {
		super(showActivity, id);
	}

	@Override
	final protected void doIt(ActionData data) {
		RootView rootView = getShowActivity().getSlideShowState().getRootView();
		// The range spans offset 0 to the document length, so the selection covers the whole text.
		TextRange textRange = new TextRange(0, Direction.FORWARD, rootView.getDocument().getLength(), Direction.BACKWARD, 1, 2);
		Selection selectionManager = rootView.getSelection();
		selectionManager.setCurrent(textRange);
		
		// The popup is posted to the handler, so it runs later on the handler's thread.
		getShowActivity().getHandler().post(new SelectAllPopupTask(this, rootView, textRange));

		// Marks the action type as NOTHING in the action data.
		setExtraActionType(data, ShowActionType.NOTHING.toString());
	}
}
