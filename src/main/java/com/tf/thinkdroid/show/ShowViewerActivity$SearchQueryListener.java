/*
 * Forwards the search view's text to the find action registered under the find id. Every change
 * updates its keyword, and a submit also moves on to the next match. The menu captured at
 * construction holds the prev and next items, whose enabled state follows whether the keyword is
 * empty.
 */
package com.tf.thinkdroid.show;

import android.view.Menu;
import android.widget.SearchView;

import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.common.app.ActionItem;
import com.tf.thinkdroid.show.action.FindTextAction;

/**
 * this class make keyword query when user push find button in the keyboard.
 * and process when content of SearchView has been changed.
 */
final class ShowViewerActivity$SearchQueryListener implements SearchView.OnQueryTextListener {

	private final ShowViewerActivity activity;
	/**
     * Option menu which has search item.
     */
    private final Menu opMenu;

    /**
     * @param show the instance of outer class
     * @param m the instance of option menu contains SearchView
     */
    ShowViewerActivity$SearchQueryListener(ShowViewerActivity show, Menu m) {
        activity = show;
        opMenu = m;
    }

    @Override
    public final boolean onQueryTextSubmit(String keyword) {
        ActionItem action = activity.getAction(R.id.show_action_find);
        // When no FindTextAction is registered, the submit still returns true and is consumed with
        // no search.
        if (action instanceof FindTextAction) {
            FindTextAction findAction = ((FindTextAction) action);
            // Submitting sets the keyword and jumps to the next match, then clears focus to hide
            // the keyboard.
            findAction.onKeywordChange(keyword);
            findAction.onNext();
            if (activity.searchView != null) {
                activity.searchView.clearFocus();
            }
        }
		// Returning true tells the search view the submit is handled, so it does not launch a
		// search intent of its own.
		return true;
	}

    @Override
    public final boolean onQueryTextChange(String keyword) {

        ActionItem action = activity.getAction(R.id.show_action_find);
        // The menu items below are updated even when no find action is registered.
        if (action instanceof FindTextAction) {
            ((FindTextAction) action).onKeywordChange(keyword);
        }

        // Prev and next are enabled only while the keyword is not empty; a null keyword counts as
        // empty.
        if (keyword == null || keyword.length() == 0) {
            ViewUtils.setMenuItemEnabled(opMenu.findItem(R.id.menu_find_prev), false);
            ViewUtils.setMenuItemEnabled(opMenu.findItem(R.id.menu_find_next), false);
        }
        else {
            ViewUtils.setMenuItemEnabled(opMenu.findItem(R.id.menu_find_prev), true);
            ViewUtils.setMenuItemEnabled(opMenu.findItem(R.id.menu_find_next), true);
        }
        return true;
    }
}
