/*
 * Ties the search item's expand and collapse to the viewer's state. Expanding locks full screen,
 * shows the search items and icon, suppresses slide input and fits the slides. Collapsing undoes
 * each of these, ends editing, forgets the find action's current match and drops the shapes the
 * search selected. The menu is captured at construction, so the listener serves that one menu.
 */
package com.tf.thinkdroid.show;

import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.common.app.ActionItem;
import com.tf.thinkdroid.show.action.FindTextAction;

/**
 * this class make actions which are related with expanding collapsing SearchView.
 */
final class ShowViewerActivity$SearchExpandListener implements MenuItem.OnActionExpandListener {

	private final ShowViewerActivity activity;

	/**
     * Option menu which has search item.
     */
    private final Menu menu;

    /**
     * @param showViewerActivity the instance of the viewer activity.
     * @param opMenu the instance of option menu which has search item.
     */
    ShowViewerActivity$SearchExpandListener(ShowViewerActivity showViewerActivity, Menu opMenu) {

        activity = showViewerActivity;
        menu = opMenu;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
		final ShowViewerActivity parent = activity;
		final Menu menu = ShowViewerActivity$SearchExpandListener.this.menu;

		// While search is expanded, full screen is locked, other items are hidden and slide input
		// is suppressed.
		parent.fullScreener.setLocked(true);
        parent.setSearchItemsVisible(menu, true);
        // The search icon replaces the launcher icon until collapse sets it back.
        parent.getActionBar().setIcon(R.drawable.actionbar_homebutton_shape);
        parent.getSlideShowState().suppressInput = true;

        // The page is fitted so search matches can be shown on a whole slide; the zoom is changed
        // only if it is not already fitted.
        if (parent.getFlowController().flowMode) {
            if (!parent.getFlowScroller().fitMode) {
                parent.getFlowScroller().fitZoom();
            }
        } else {
            if (!parent.getSlideViewController().isFitToScreen()) {
                parent.getSlideViewController().fitToScreen();
            }
        }
        
        return true; // Return true to expand action view
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
		final ShowViewerActivity parent = activity;
		final Menu menu = ShowViewerActivity$SearchExpandListener.this.menu;
		
        // Undoes the expand: the lock returns to the pending-edits state, and the search match and
        // its shape selection are cleared.
        parent.fullScreener.setLocked(parent.getSlideShowState().hasPendingEdits());
        parent.setSearchItemsVisible(menu, false);
        parent.getActionBar().setIcon(R.drawable.ic_launcher);
        
        parent.getSlideShowState().suppressInput = false;
        parent.getSlideShowState().stopEditing();
        // The match is reached through the action registered under the find id; an action of any
        // other type, or none, is left alone.
        ActionItem action = parent.getAction(R.id.show_action_find);
        if (action instanceof FindTextAction) {
            FindTextAction findAction = (FindTextAction) action;
            findAction.currentMatch = null;
        }
        // presentationController may be null, in which case no selection is cleared.
        if (parent.presentationController != null) {
            // release the selection made by the search
            parent.presentationController.setSelectedShapes(null, true);
        }
        return true; // Return true to collapse action view
    }
}
