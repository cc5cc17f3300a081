/*
 * Holds the shared state and item-model plumbing behind an action bar. A single ActionBarModel
 * receives every added button, options item and sub-item, and flags for limited, viewer and
 * portrait-title modes decide how the subclass shows the title. Callers register items through the
 * add methods, then read or change per-item state by id; each such call goes through
 * getItemStateContainer, which only answers for item types 1 to 4. Mode setters refresh the title
 * from the current screen orientation through setActionbarTitleVisibility, which the subclass
 * supplies. All three create factories return an AndroidActionbarManager.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.OnPrepareOptionsMenuListener;
import com.tf.thinkdroid.common.widget.ItemStateAccessor;
import com.tf.thinkdroid.common.widget.popup.PopupResourceHolder;

public abstract class ActionbarManager implements IActionbarManager {
	
	/**
	 * These navigation and display constants use the same values as android.app.ActionBar, e.g.
	 * DISPLAY_SHOW_TITLE is 8, so they can be passed straight to its display options.
	 */
	public static final int NAVIGATION_MODE_STANDARD = 0;
	public static final int NAVIGATION_MODE_TABS = 2;
	public static final int NAVIGATION_MODE_LIST = 1;
	public static final int DISPLAY_USE_LOGO = 1;
	public static final int DISPLAY_SHOW_HOME = 2;
	public static final int DISPLAY_HOME_AS_UP = 4;
	public static final int DISPLAY_SHOW_TITLE = 8;
	public static final int DISPLAY_SHOW_CUSTOM = 16;
	
	/**
	 * Created once in the constructor and never replaced, so the subclass reads the same model
	 * across every menu rebuild.
	 */
	protected ActionBarModel mItemContainer;
	
	protected int mUiSetType = 0;
	
	/**
	 * Read by the subclass when menu items are built: while this is false every item is hidden,
	 * whatever its own visibility.
	 */
	protected boolean mShowActionbarItems = false;
	
	/**
	 * Last title given; the subclass maps a null title to an empty string before storing it here.
	 */
	protected String mActionbarTitle = "";
	
	protected boolean mIsLimitedMode = false;
	
	protected boolean mIsViewerMode = false;
	
	/**
	 * When true, the subclass keeps the title shown in portrait instead of clearing the title
	 * display flag.
	 */
	protected boolean mIsShowActionbarTitleOnPortrait = false;
	
	protected ActionFrameWorkActivity mActivity;
	
	protected OnPrepareOptionsMenuListener mOptionsMenuListener;
	
	public static final int HONEYCOMB_API_LEVEL = 11;
	
	public static final int ACTIONBAR_HOME_ID = android.R.id.home;

	public ActionbarManager(ActionFrameWorkActivity activity) {
		mActivity = activity;

		mItemContainer = new ActionBarModel();
	}
	
	public static ActionbarManager create(ActionFrameWorkActivity activity) {
		return new AndroidActionbarManager(activity);
	}
	
	/**
	 * Unlike the other factories, this stores the activity's resources in PopupResourceHolder
	 * before creating the manager; isLegacy is not read.
	 */
	@Deprecated
	public static ActionbarManager create(ActionFrameWorkActivity activity, boolean isLegacy) {
		PopupResourceHolder.resources = activity.getResources();
		return new AndroidActionbarManager(activity);
	}
	
	/**
	 * uiSet is not read; the result is the same as create(activity).
	 */
	@Deprecated
	public static ActionbarManager createTFActionbarManager(ActionFrameWorkActivity activity, int uiSet) {
		return new AndroidActionbarManager(activity);
	}

	@Override
    public void setOnPrepareOptionsMenuListener(OnPrepareOptionsMenuListener listener) {
		mOptionsMenuListener = listener;
	}
	
	public boolean isLimitedMode() {
		return mIsLimitedMode;
	}
	
	public void setLimitedMode(boolean limitedMode) {
		// Turning the mode on refreshes the title at once; turning it off leaves the current title
		// until setActionbarTitleVisibility is next called.
		mIsLimitedMode = limitedMode;
		if (mIsLimitedMode) {
			setActionbarTitleVisibility(mActivity.getResources().getConfiguration().orientation);
		}
	}

	public void setViewerMode(boolean viewerMode) {
		mIsViewerMode = viewerMode;
		if (mIsViewerMode) {
			setActionbarTitleVisibility(mActivity.getResources().getConfiguration().orientation);
		}
	}
	
	public void setShowActionbarTitleOnPortrait(boolean isShow) {
		// Refreshes only when the value changes, so repeated calls with the same flag do no work.
		if (mIsShowActionbarTitleOnPortrait != isShow) {
			mIsShowActionbarTitleOnPortrait = isShow;
			setActionbarTitleVisibility(mActivity.getResources().getConfiguration().orientation);
		}
	}
	
	/**
	 * Lets the registered listener update item state before the menu shows; returning true keeps
	 * the menu displayable. The subclass calls this first and then applies dirty items.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (mOptionsMenuListener != null ) {
			mOptionsMenuListener.onPrepareOptionsMenu(this);
		}
		
		return true;
	}
	
	public void setSelected(int id, boolean isSelected) {
		if (getItemStateContainer(id) != null) {
			getItemStateContainer(id).setSelected(id, isSelected);
		}
	}
	
	public void setSelected(int id, Object value) {
		if (getItemStateContainer(id) != null) {
			getItemStateContainer(id).setSelected(id, value);
		}
	}
	
	public void setEnabled(int id, boolean isEnabled) {
		if (getItemStateContainer(id) != null) {
			getItemStateContainer(id).setEnabled(id, isEnabled);
		}
	}
	
	public void setItemVisibility(int id, int visibility) {
		if (id == 0) { // items with id 0 are ignored
			return;
		}
		if (getItemStateContainer(id) != null) {
			getItemStateContainer(id).setItemVisibility(id, visibility);
		}
	}
	
	/**
	 * Ids without a state container read as FALSE instead of failing.
	 */
	public Boolean isSelected(int id) {
		return getItemStateContainer(id) == null ? Boolean.FALSE : getItemStateContainer(id).isSelected(id);
	}
	
	public Boolean isEnabled(int id) {
		return getItemStateContainer(id) == null ? Boolean.FALSE : getItemStateContainer(id).isEnabled(id);
	}
	
	/**
	 * Returns the Integer -1 when the id has no state container.
	 */
	public Object getSelected(int id) {
		return getItemStateContainer(id) == null ? -1 : getItemStateContainer(id).getSelected(id);
	}
	
	public int getItemVisibility(int id) {
		return getItemStateContainer(id) == null ? -1 : getItemStateContainer(id).getItemVisibility(id);
	}
	
	/**
	 * Only model types 1 through 4 have state here; any other type yields null, so the setters
	 * above do nothing and the getters fall back to their defaults.
	 */
	protected ItemStateAccessor getItemStateContainer(int id) {
		ItemStateAccessor returnVal = null;
		switch (mItemContainer.getType(id)) {
		case 1:
			// fall-through
		case 2:
			// fall-through
		case 3:
			// fall-through
		case 4:
			returnVal = mItemContainer;
			break;
		}
		return returnVal;
	}
	
	@Override
	public void setIcon(int id, Drawable drawable) {
		mItemContainer.setIcon(id, drawable);
	}

	@Override
	public void setIcon(int id, int drawableID) {
		// Loads the drawable from the activity's resources, then stores it just as the Drawable
		// overload does.
		mItemContainer.setIcon(id, mActivity.getResources().getDrawable(drawableID));
	}

	@Override
	public void setTitle(int itemId, String title) {
		mItemContainer.setText(itemId, title);
	}

	@Override
	public void setUISet(int uiSetType) {
		mUiSetType = uiSetType;
	}

	@Override
	public void addInvisibleItem(Integer id) {
		if (id == 0) {
			// items with id 0 are ignored
			return;
		}
		mItemContainer.hideItem(id);
	}

	@Override
	public void addIconButton(Integer id, String title, Drawable icon) {
		mItemContainer.addRootItem(id, title, icon, false);
	}

	@Override
	public void addIconButton(Integer id, String title, Drawable icon, boolean actionButton) {
		mItemContainer.addRootItem(id, title, icon, actionButton);
	}
	
	public void addIconButton(Integer id, String title, Drawable icon, boolean actionButton, View v) {
		mItemContainer.addRootItemWithView(id, title, icon, actionButton, v);
	}
	
	@Override
	public void addIconButton(Integer id, String title, Drawable icon, boolean actionButton, boolean showAlwaysAction) {
		// Unlike the shorter forms, this goes through addRootItemWithOrder with no custom view, so
		// showAlwaysAction reaches the model.
		mItemContainer.addRootItemWithOrder(id, title, icon, actionButton, null, showAlwaysAction);
	}

	@Override
	public void addTitleIconButton(Integer id, String title, Drawable icon, boolean actionButton) {
		// Same model call as addIconButton with actionButton; there is no separate title-icon kind
		// at this level.
		mItemContainer.addRootItem(id, title, icon, actionButton);
	}
	
	@Override
	public void addCustomView(int id, View view) {
		mItemContainer.addIconButton(id, view);
	}

	@Override
	public void addOptionsMenuItem(int itemId, String text, Drawable icon) {
		// Parent id 0 marks a top-level overflow entry; the subclass adds such children straight
		// to the menu instead of into a submenu.
		mItemContainer.addChildItem(0, itemId, text, icon, false);
	}

	@Override
	public void addOptionsMenuItem(int itemId, String text, Drawable icon, boolean checkable) {
		mItemContainer.addChildItem(0, itemId, text, icon, checkable);
	}

	@Override
	public void addOptionsMenuItem(int id, String title, Drawable icon, boolean checkable, boolean showAlwaysAction) {
		mItemContainer.addChildItemWithOrder(0, id, title, icon, checkable, showAlwaysAction);
	}

	@Override
	public void addOptionsSubMenuItem(int groupId, int itemId, String text, Drawable icon) {
		// groupId is stored as the child's parent id; the subclass turns that parent's menu item
		// into a submenu when the menu is built.
		mItemContainer.addChildItem(groupId, itemId, text, icon, false);
	}

	@Override
	public void addOptionsSubMenuItem(int groupId, int itemId, String text, Drawable icon, boolean checkable) {
		mItemContainer.addChildItem(groupId, itemId, text, icon, checkable);
	}

	@Override
	public void changeOptionsMenuItemTitile(int id, String title) {
		mItemContainer.setChildText(id, title);
	}

	/**
	 * Menu resources are not inflated; the menu comes only from the model.
	 */
	public void inflate(int menuId) {
		return;
	}

	@Override
	public void addSeparator(Drawable icon) {
	}

	@Override
	public void setSplitMode(boolean isSplit) {
	}
}
