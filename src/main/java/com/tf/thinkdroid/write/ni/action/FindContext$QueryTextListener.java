/*
 * Handles the action-bar search box. Each text change stores the FindContext search term and
 * enables or disables the previous and next menu items. A submit clears the box's focus and starts
 * a search unless one is already running.
 */
package com.tf.thinkdroid.write.ni.action;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.tf.thinkdroid.common.util.MenuItemUtils;
import com.tf.thinkdroid.write.ni.R;

class FindContext$QueryTextListener implements SearchView.OnQueryTextListener {
	
	final FindContext context;
	
	FindContext$QueryTextListener(FindContext context) {
		this.context = context;
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		SearchView findViewAction = (SearchView) context.mWriteActivity.getActionbarMenu().findItem(R.id.menu_find)
				.getActionView();
		if (findViewAction != null) {
			findViewAction.clearFocus();
		}
		// Skipped while a find is running, since FindContext.onStarted and onFinished toggle this
		// flag.
		if (!context.mInProgress) {
			context.mNi.find(context.mWriteActivity.getDocId(), context.mFindWhat, context.mIsCaseSensitive,
					context.mIsWholeWordsOnly, 3);
		}
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		context.mFindWhat = newText.toString();
		Menu menu = context.mWriteActivity.getActionbarMenu();
		if(menu != null) {
			MenuItem prevItem = menu.findItem(R.id.menu_find_prev);
			MenuItem nextItem = menu.findItem(R.id.menu_find_next);
			// If either item is missing from the menu, only the search term is updated.
			if(prevItem == null || nextItem == null)
				return true;
			if ("".equals(newText)) {
				MenuItemUtils.setEnabled(prevItem, false);
				MenuItemUtils.setEnabled(nextItem, false);
			} else {
				MenuItemUtils.setEnabled(prevItem, true);
				MenuItemUtils.setEnabled(nextItem, true);
			}
		}

		return true;
	}
}
