/*
 * Declares what an action bar manager must do: build the bar's items (buttons, options and submenu
 * entries, custom and collapsible views), read and change each item's state by id, and show, hide,
 * size and invalidate the bar. It extends ItemStateAccessor, and its two default methods are built
 * only from other members declared here.
 */
package com.tf.thinkdroid.common.widget;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

/**
 * The action bar of an activity: its items, their states, and its showing and hiding.
 */
public interface IActionbarManager extends ItemStateAccessor {
    /**
     * The listener set here is handed the manager itself, as OnPrepareOptionsMenuListener's
     * signature shows.
     */
    void setOnPrepareOptionsMenuListener(OnPrepareOptionsMenuListener listener);
    boolean isLimitedMode();
    void setLimitedMode(boolean limitedMode);
    void setViewerMode(boolean viewerMode);
    void setShowActionbarTitleOnPortrait(boolean isShow);
    boolean onPrepareOptionsMenu(Menu menu);
    boolean onCreateOptionsMenu(Menu menu);
    void setSelected(int id, boolean isSelected);
    void setSelected(int id, Object value);
    void setEnabled(int id, boolean isEnabled);
    void setItemVisibility(int id, int visibility);
    /**
     * These results are boxed Booleans, so an implementation may return null, and unboxing them
     * unchecked can throw NullPointerException.
     */
    Boolean isSelected(int id);
    Boolean isEnabled(int id);
    Object getSelected(int id);
    int getItemVisibility(int id);
    void setIcon(int id, Drawable drawable);
    void setIcon(int id, int drawableID);
    void setTitle(int itemId, String title);
    void setUISet(int uiSetType);
    void addInvisibleItem(Integer id);
    void addIconButton(Integer id, String title, Drawable icon);
    void addIconButton(Integer id, String title, Drawable icon, boolean actionButton);
    void addIconButton(Integer id, String title, Drawable icon, boolean actionButton, View v);
    void addIconButton(Integer id, String title, Drawable icon, boolean actionButton, boolean showAlwaysAction);
    void addTitleIconButton(Integer id, String title, Drawable icon, boolean actionButton);
    void addCustomView(int id, View view);
    void addCollapseActionViewButton(Integer id, String title, Drawable icon, View view);
    void addOptionsMenuItem(int itemId, String text, Drawable icon);
    void addOptionsMenuItem(int itemId, String text, Drawable icon, boolean checkable);
    void addOptionsMenuItem(int id, String title, Drawable icon, boolean checkable, boolean showAlwaysAction);
    void addOptionsSubMenuItem(int groupId, int itemId, String text, Drawable icon);
    void addOptionsSubMenuItem(int groupId, int itemId, String text, Drawable icon, boolean checkable);
    void changeOptionsMenuItemTitile(int id, String title);
    void inflate(int menuId);
    void addSeparator(Drawable icon);
    void setSplitMode(boolean isSplit);
    void setActionbarIcon(int resId);
    void setActionbarTitle(String title);
    void setActionbarTitleVisibility(int orientation);

    /** Shows or hides the title in the action bar. */
    default void setActionbarTitleVisible(boolean visible) {
        // Changes only the DISPLAY_SHOW_TITLE bit and keeps the rest; e.g. options SHOW_HOME |
        // SHOW_TITLE with visible false become SHOW_HOME.
        setDisplayOptions(visible ? (getDisplayOptions() | android.app.ActionBar.DISPLAY_SHOW_TITLE)
                : (getDisplayOptions() & ~android.app.ActionBar.DISPLAY_SHOW_TITLE));
    }

    /** Closes what the action bar has open (an expanded action view, e.g. the find bar). */
    default void close() {
        // By default closing is just invalidate(); an implementation that has more to close
        // overrides it.
        invalidate();
    }
    void showActionbar();
    void hideActionbar();
    int getActionbarVisibility();
    void showActionbarItems();
    void hideActionbarItems();
    boolean isShowActionbarItems();
    void invalidate();
    boolean isInvalidating();
    void setProgressIndicatorVisibility(boolean visible, int uiSetType);
    View findActionbarItem(int itemId);
    View findActionbarHomeItem();
    int getActionbarHeight();
    void setShowHideAnimationEnabled(boolean enabled);
    /**
     * These carry ActionBar.DISPLAY_* bit flags, as the default setActionbarTitleVisible shows.
     */
    int getDisplayOptions();
    void setDisplayOptions(int flags);
    void setDisplayHomeAsUpEnabled(boolean enabled);
    void setDisplayShowHomeEnabled(boolean enabled);
    void setUseHomeButton(boolean enabled);
    void setParentView(ViewGroup view);
}
