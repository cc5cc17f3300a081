/*
 * Keeps one TFContextMenu per category in a SparseArray, created on first addItem, plus the active
 * category and where the last anchored request pointed. show and showWithAnchor display a
 * category's menu directly, while getActiveMenu, dismissActive and fitsOnScreen act on the
 * category chosen with setActiveMenuId; showing a menu does not make it active.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

/**
 * The context menus of a viewer, one a category (what is selected: text, a shape...), of which
 * one is active at a time. Each button runs the activity's action of its id.
 */
public class ContextMenuContainer {
    private final Context context;
    /** the look of the menus (the viewer's UI type) */
    final int uiType;
    private final SparseArray<TFContextMenu> menus = new SparseArray<TFContextMenu>();
    /**
     * -1 means none; getActiveMenu treats any negative id as none.
     */
    private int activeMenuId = -1;

    /** where the menu was asked for (screen coordinates), or null */
    Integer anchorX;
    Integer anchorY;

    public ContextMenuContainer(Context context, int uiType) {
        this.context = context;
        this.uiType = uiType;
    }

    /**
     * Only addItem creates menus through this; show reads the array directly and so never makes an
     * empty one.
     */
    private TFContextMenu menu(int category) {
        TFContextMenu menu = menus.get(category);
        if (menu == null) {
            menu = new TFContextMenu(context);
            menus.put(category, menu);
        }
        return menu;
    }

    /**
     * Adds a button to the category's menu.
     *
     * @param id the action's id
     * @param iconResId the button's icon, 0 for none
     */
    public void addItem(int category, int id, String text, int iconResId) {
        TFContextMenu menu = menu(category);
        // An id of 0 skips the lookup, which for 0 would throw Resources.NotFoundException.
        Drawable icon = iconResId != 0 ? context.getResources().getDrawable(iconResId) : null;
        // The index is the item count before adding: the first button gets 0, the third 2.
        menu.addItem(new ContextMenuItemButton(this, context, id, menu.items.size(), text, icon, null));
    }

    /**
     * Shows the category's menu with its arrow (1 top, 2 bottom, 3 left, 4 right) at (x, y) on
     * the screen.
     *
     * @return true if it shows
     */
    public boolean show(int category, View parent, int arrow, int x, int y) {
        TFContextMenu menu = menus.get(category);
        if (menu == null || menu.isEmpty()) {
            return false;
        }
        // Clears an anchor left by an earlier showWithAnchor, so a plain show always leaves both
        // null.
        anchorX = null;
        anchorY = null;
        menu.showAt(parent, arrow, x, y);
        // showAt returns without doing anything when this menu already shows, and this still
        // reports true.
        return menu.isShowing();
    }

    /**
     * Shows the category's menu above the point (x, y) (below it when there is no room), for
     * the touch at touchX; (anchorX, anchorY) is where the selection ends, or null.
     *
     * @return true if it shows
     */
    public boolean showWithAnchor(int category, View parent, int x, int y, int touchX, Integer anchorX, Integer anchorY) {
        // Arrow 2 puts the menu above the point; TFContextMenu switches to arrow 1 when there is
        // no room. The anchor is stored after show because show clears it.
        boolean shown = show(category, parent, 2, x, y);
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return shown;
    }

    public void setActiveMenuId(int category) {
        activeMenuId = category;
    }

    /** @return the active category's menu, or null */
    public TFContextMenu getActiveMenu() {
        return activeMenuId < 0 ? null : menus.get(activeMenuId);
    }

    /** closes the active menu */
    public void dismissActive() {
        TFContextMenu menu = getActiveMenu();
        if (menu != null) {
            menu.dismiss();
        }
    }

    public boolean isEmpty() {
        return menus.size() == 0;
    }

    /** drops every menu */
    public void clearMenus() {
        // Dismisses before clearing, since afterwards getActiveMenu could no longer find the shown
        // menu.
        dismissActive();
        menus.clear();
        activeMenuId = -1;
    }

    /**
     * @return true when the active menu has items and the point (x, y) on the screen lies within the
     * display, so the menu can be shown there with the arrow (1 top, 2 bottom, 3 left, 4 right)
     */
    public boolean fitsOnScreen(int arrow, int x, int y) {
        TFContextMenu menu = getActiveMenu();
        if (menu == null || menu.isEmpty()) {
            return false;
        }
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Edges count as inside: on a 1080 by 1920 display, (1080, 0) passes and (1081, 0) fails.
        return x >= 0 && y >= 0 && x <= dm.widthPixels && y <= dm.heightPixels;
    }
}
