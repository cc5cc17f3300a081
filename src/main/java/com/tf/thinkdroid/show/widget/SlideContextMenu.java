/*
 * Wraps a ContextMenuContainer for the slide screen. Each show call first runs prepareMenu, which
 * dismisses and clears any menus already present, then shows the requested menu anchored to a
 * view. The menu id is recorded as active only when showWithAnchor reports success. dismissMenu
 * honours a one-shot suppression flag: while it is set, a dismiss only resets the flag and leaves
 * the menu up.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.view.View;

import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * SlideContextMenu is a convinence class that provides mechanisms
 * for managing ContextMenuContainer in a more automaic way and adds
 * behavior such as suppression.
 */
public final class SlideContextMenu
{
	protected ContextMenuContainer menuContainer;
	protected ShowActivity activity;
		
    public SlideContextMenu (Context context, int animStyle) {
		activity = (ShowActivity) context;
        menuContainer = new ContextMenuContainer (context, 7);
    }
    
    private boolean menuSuppressed = false;

    public final void showMenu(int menuId, View activeView, int alignToX,
            int alignToY, int touchX, boolean disableCachedBitmap, boolean immediateUpdate) {
		prepareMenu (menuId, true, immediateUpdate);
    	// The active id is set only on success, so a menu that failed to show never becomes the
    	// active one.
    	if (menuContainer.showWithAnchor (menuId, activeView,
    	            alignToX, alignToY, touchX, alignToY, touchX)) {
    	    menuContainer.setActiveMenuId (menuId);
    	}
	}

    public final void showMenuAt (int menuId, View activeView, int showAsXAtIndex,
            int xpos, int ypos, Integer bottomXpos, Integer bottomYpos) {
		prepareMenu (menuId, false, false);
        if (menuContainer.showWithAnchor (menuId, activeView,
                showAsXAtIndex, xpos, ypos, null, null)) {
            menuContainer.setActiveMenuId (menuId);
        }
    }

	public final void dismissMenu () {
	    // Suppression absorbs exactly one dismiss: the else branch clears the flag, so the
	    // following call dismisses normally.
	    if (!menuSuppressed) {
	        menuContainer.dismissActive ();

	        if (!menuContainer.isEmpty ()) {
	            menuContainer.clearMenus ();
	        }
	    }
	    else {
	        menuSuppressed = false;
	    }
	}

    public final void clearMenu () {
        menuContainer.dismissActive ();
    }

    public final boolean hasMenuAt (int menuId, int axes, int xpos, int ypos) {
		// The answer depends only on whether the point fits on screen; menuId and axes do not
		// affect it.
		boolean hasMenu = menuContainer.fitsOnScreen (2,
                xpos, ypos);
        return hasMenu;
    }

    private void prepareMenu (int id, boolean toFront, boolean immediateUpdate) {
		// Existing menus are dismissed and cleared before a new one is shown, so only one menu is
		// held at a time.
		if (!menuContainer.isEmpty ()) {
		    menuContainer.dismissActive ();
		    menuContainer.clearMenus ();
		}
		
		ShowActivity.onSlideShowResumed();
    }
}
