/*
 * Builds the options menu and the platform ActionBar from the ActionBarModel kept by the base
 * class, and keeps the bar's title and display flags in step with the current mode and
 * orientation. onCreateOptionsMenu adds root items as always-shown action items, then child items
 * as overflow entries, turning a parent into a submenu once it gets children; each created
 * MenuItem is kept by id so close() can collapse expanded action views. Changes reach the screen
 * in two ways: showing or hiding items marks the model modified and invalidate() asks the activity
 * to rebuild the menu, while onPrepareOptionsMenu copies dirty model state into existing type-3
 * items.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;

public class AndroidActionbarManager extends ActionbarManager {
    /**
     * MenuItems created by addActionbarItem, keyed by item id; only close() reads them.
     */
    private SparseArray<MenuItem> mMenus = null;
    /**
     * Taken once from the activity and may be null; each method that uses this field checks for
     * null first.
     */
    private ActionBar mActionBar;
    /**
     * True only for the duration of the invalidateOptionsMenu call inside invalidate().
     */
    private boolean mIsInvalidating;
    /**
     * Window root used to look up action bar views by id.
     */
    private View decorView;

    /**
     * Disabled icons are drawn at 64 of 255 alpha, about a quarter opacity, and multiplied by
     * light grey; enabled icons go back to 255 with no filter.
     */
    private static final int ALPHAVALUE_DISABLE = 64;
    private static final int ALPHAVALUE_ENABLE = 255;
    private static final ColorFilter DISABLE_COLOR_FILTER = new PorterDuffColorFilter(Color.rgb(222, 222, 222), PorterDuff.Mode.MULTIPLY);
    /**
     * Ids registered through addCollapseActionViewButton; created on first use, so null means
     * there are none.
     */
    private ArrayList<Integer> mCollapseActionViewItem;

	public AndroidActionbarManager(ActionFrameWorkActivity activity) {
		super(activity);
		mActionBar = activity.getActionBar();
		decorView = activity.getWindow().getDecorView();
		mMenus = new SparseArray<MenuItem>(4);
	}   

    @Override
    public void setActionbarIcon(int resId) {
    	try {			
    		// Looks up the home view in the decor view; a cast failure or any other error is
    		// printed and ignored.
    		View homeButton = decorView.findViewById(ActionbarManager.ACTIONBAR_HOME_ID);
    		if (homeButton != null) {
    			Log.i("test", "test");    		
    			((ImageView)homeButton).setImageResource(resId);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	@Override
    public void setActionbarTitle(String title) {
		// set activity's title
    	if (title == null) {
    		title = "";
		}
    	mActionbarTitle = title;
		// Both the activity title and the action bar title are set, so the two stay the same.
		mActivity.setTitle(mActionbarTitle);
		if (mActionBar != null) {
			mActionBar.setTitle(mActionbarTitle);
		}
	}
    
    @Override
    public void setActionbarTitleVisibility(int orientation) {
    	if (mActionBar == null) {
    		return;
    	}
    	
    	// In list navigation mode the title and the display flags are left untouched.
    	if (mActionBar.getNavigationMode() != ActionBar.NAVIGATION_MODE_LIST) {
    		int flag = mActionBar.getDisplayOptions();
    		
    		if (mIsLimitedMode) {
    			// XOR only adds the flag here because it runs when the bit is clear; e.g. options
    			// 2 (show home) become 2 ^ 8 = 10.
    			if ((flag & ActionBar.DISPLAY_SHOW_TITLE) != ActionBar.DISPLAY_SHOW_TITLE) {
    				flag ^= (ActionBar.DISPLAY_SHOW_TITLE);
    				mActionBar.setDisplayOptions(flag);
    			}
    			// In limited mode the title is always shown, but in portrait this resource string
    			// replaces it; orientations other than landscape and portrait leave the text as it
    			// is.
    			String limitedTitle = mActivity.getResources().getString(R.string.actionbar_limited_mode_title_postfix);
    			
    			switch (orientation) {
    	        case Configuration.ORIENTATION_LANDSCAPE:
    	        	mActivity.setTitle(mActionbarTitle);
    	    		mActionBar.setTitle(mActionbarTitle);
    	    		break;
    	        case Configuration.ORIENTATION_PORTRAIT:
    	    		mActivity.setTitle(limitedTitle);
    	    		mActionBar.setTitle(limitedTitle);
    	    		break;
    	        }
    			
    			// Returning here keeps the viewer and portrait rules below from overriding the
    			// limited-mode title.
    			return;
    		}
    	
    		// Viewer mode or the portrait-title option shows the stored title in every
    		// orientation.
    		if (mIsViewerMode || mIsShowActionbarTitleOnPortrait) {
    			if ((flag & ActionBar.DISPLAY_SHOW_TITLE) != ActionBar.DISPLAY_SHOW_TITLE) {
    				flag ^= (ActionBar.DISPLAY_SHOW_TITLE);
    				mActionBar.setDisplayOptions(flag);
    			}
    			
    			mActivity.setTitle(mActionbarTitle);
    			mActionBar.setTitle(mActionbarTitle);
    		} else {

    			switch (orientation) {
    	        case Configuration.ORIENTATION_LANDSCAPE:
    	        	if ((flag & ActionBar.DISPLAY_SHOW_TITLE) != ActionBar.DISPLAY_SHOW_TITLE) {
    	        		flag ^= (ActionBar.DISPLAY_SHOW_TITLE);
    	    			mActionBar.setDisplayOptions(flag);
    	        	}
    	        	
    	    		mActivity.setTitle(mActionbarTitle);
    	    		mActionBar.setTitle(mActionbarTitle);
    	    		break;
    	        case Configuration.ORIENTATION_PORTRAIT:
    	        	// In portrait without those modes the title flag is cleared, e.g. 10 ^ 8 = 2;
    	        	// the stored title text is kept for the next landscape call.
    	        	if ((flag & ActionBar.DISPLAY_SHOW_TITLE) == ActionBar.DISPLAY_SHOW_TITLE) {
    	        		flag ^= (ActionBar.DISPLAY_SHOW_TITLE);
    	    			mActionBar.setDisplayOptions(flag);
    	        	}
    	    		break;
    	        }
    		}
    	}
    }

    @Override
    public void showActionbar() {
    	if (mActionBar == null) {
    		return;
    	}
        mActionBar.show();
    }
    
    @Override
    public void hideActionbar() {
    	if (mActionBar == null) {
    		return;
    	}
    	
        mActionBar.hide();
    }
    
    @Override
    public int getActionbarVisibility() {
    	if (mActionBar == null) {
    		return View.GONE;
    	}
        return mActionBar.isShowing() ? View.VISIBLE : View.GONE;
    }

	@Override
	public void showActionbarItems() {
		mShowActionbarItems = true;
		// Marking the model modified is what lets invalidate() go ahead; the new visibility is
		// applied only when addActionbarItem rebuilds the items.
		mItemContainer.modified = true;
		invalidate();
	}
	
	@Override
	public void hideActionbarItems() {
		mShowActionbarItems = false;
		mItemContainer.modified = true;
		invalidate();
	}
	
	public void invalidate() {
		// Skips the rebuild when nothing changed; the flag is reset after the request, so the next
		// change triggers a new one.
		if (mItemContainer.modified) {
			mIsInvalidating = true;
			mActivity.invalidateOptionsMenu();
			mItemContainer.modified = false;
    		mIsInvalidating = false;
		}
	}
	
	public boolean isInvalidating() {
		return mIsInvalidating;
	}
	
	@Override
	public void setProgressIndicatorVisibility(boolean visible, int uiSetType) {
		// uiSetType is not read; only the activity's indeterminate progress indicator is toggled.
		mActivity.setProgressBarIndeterminateVisibility(visible);
	}

	@Override
    public View findActionbarItem(int itemId) {
    	View targetView = null;

    	if (mActivity != null) {
            targetView = decorView.findViewById(itemId);
        }
    	
        return targetView;
    }
	
	@Override
	public View findActionbarHomeItem() {
		// When the home view sits in a FrameLayout, the result is the LinearLayout grandparent if
		// there is one, otherwise the FrameLayout itself; it is made focusable, also in touch
		// mode. Returns null when there is no home view.
		View view = decorView.findViewById(android.R.id.home);
		if (view != null) {
			ViewParent temp = view.getParent();
			if (temp instanceof FrameLayout) {
				view = (ViewGroup)temp.getParent();
				
				// fall back to the direct parent when the grandparent is not a LinearLayout
				if (!(view instanceof LinearLayout)) {
					view = (View) temp;
				}
			}
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
		}
			
    	return view;
	}
	
	@Override
	public void addCollapseActionViewButton(Integer id, String title, Drawable icon, View view){
		// Registered as a root item with its view and remembered, so addActionbarItems also gives
		// it the collapse-action-view flag.
		super.addIconButton(id, title, icon, false, view);
		if (mCollapseActionViewItem == null) {
			mCollapseActionViewItem = new ArrayList<Integer>();
		}
		mCollapseActionViewItem.add(id);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// Root items go in first so that children whose parent is a root item can find it with
			// findItem; any exception is printed and the menu is still reported as created.
			Enumeration<Integer> rootItems = mItemContainer.getRootIds();
			addActionbarItems(menu, rootItems); // add actionbar items
			
			Enumeration<Integer> childItems = mItemContainer.getChildIds();
			addOverflowMenuItems(menu, childItems, null); // add overflow menu items
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}
	
	@Override
	public void setViewerMode(boolean viewerMode) {
		mIsViewerMode = viewerMode;
		if (mIsViewerMode) {
			setActionbarTitleVisibility(mActivity.getResources().getConfiguration().orientation);
		}
	}

	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs the base listener before reading dirty ids, so model changes the listener makes can
		// be applied in this same pass.
		super.onPrepareOptionsMenu(menu);
		try {
			Enumeration<Integer> itemContainerIds;
			int itemId;
			MenuItem item;
			
			itemContainerIds = mItemContainer.getDirtyIds();
	        while (itemContainerIds.hasMoreElements()) {
	        	itemId = itemContainerIds.nextElement();
	        	item = menu.findItem(itemId);
	        	if (item != null) {
	        		// Only type-3 items are refreshed here; other dirty ids are skipped, and ids
	        		// with no item in the menu are ignored.
	        		if (mItemContainer.getType(itemId) == 3) {
		        		item.setTitle(mItemContainer.getText(itemId));
		        		setEnabled(item, mItemContainer.isEnabled(itemId).booleanValue());
		        		setVisible(item, mItemContainer.getItemVisibility(itemId));
		        	}
	        	}
		    }
	        // Clears all dirty marks once the loop ends, skipped ids included; an exception in the
	        // loop leaves them set.
	        mItemContainer.clearDirty();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return true;
    }
	
	private void addActionbarItems(Menu menu, Enumeration<Integer> itemContainerIds) {
		int[] rootItemIds;
		int id;
		int rootItemIndex;
		
		rootItemIndex = 0;
		// Records ids already added so a repeated root id is added once; e.g. ids 5, 7, 5 add 5
		// and 7 only. The array starts as zeros, so id 0 counts as already present and is never
		// added.
		rootItemIds = new int[mItemContainer.getRootCount()];
		
		while (itemContainerIds.hasMoreElements()) {
			Integer itemId = itemContainerIds.nextElement();
			id = itemId.intValue();
			// if item already is added, we won't insert items.
			if (checkId(rootItemIds, id)) {
				rootItemIds[rootItemIndex++] = id;
				// Items without an "order" property get order 100.
				int order = 100;				
				Object orderTemp = mItemContainer.getProperty(id, "order");
				if (orderTemp != null) {
					order = ((Integer)orderTemp).intValue();
				}
				if(mCollapseActionViewItem != null && mCollapseActionViewItem.contains(itemId)){
					addActionbarItem(menu, id, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW, order);
				} else {
					addActionbarItem(menu, id, MenuItem.SHOW_AS_ACTION_ALWAYS, order);
				}
			}
		}
	}
	
	/**
	 * Returns true when id is not yet in the array, meaning it may be added.
	 */
	private boolean checkId(int[] array, int id) {
		for (int index = 0; index < array.length; index++) {
			if (array[index] == id) {				
				return false;
			}
		}		
		return true;
	}
	
	private void addOverflowMenuItems(Menu menu, Enumeration<Integer> itemContainerIds, MenuItem.OnMenuItemClickListener clickListener) {
		int id;
		int order = 100;
		while (itemContainerIds.hasMoreElements()) {
			Integer itemId = itemContainerIds.nextElement();
			id = itemId.intValue();
			Object orderTemp = mItemContainer.getProperty(id, "order");
			if (orderTemp != null) {
				order = ((Integer)orderTemp).intValue();
			}
			
			// Parent id 0 means a top-level overflow entry. Otherwise the parent must already be
			// in the menu: a plain parent item is removed and re-added as a submenu with the same
			// group, id, order and title, and its icon and enabled state are copied, so later
			// children see hasSubMenu and reuse it.
			int parentId = mItemContainer.getParentId(id);
			if (parentId != 0) {
				MenuItem parentItem = menu.findItem(parentId);
				SubMenu subMenu = null;
				if (!parentItem.hasSubMenu()) {
					menu.removeItem(parentId);
					subMenu = menu.addSubMenu(parentItem.getGroupId(), parentItem.getItemId(), parentItem.getOrder(), parentItem.getTitle());
					menu.findItem(parentItem.getItemId()).setIcon(parentItem.getIcon());
					menu.findItem(parentItem.getItemId()).setEnabled(parentItem.isEnabled());
					subMenu.setHeaderIcon(parentItem.getIcon());
				} else {
					subMenu = parentItem.getSubMenu();
				}

				addActionbarItem(subMenu, id, 0, order); // action 0 is overflow menu item
			} else {
				addActionbarItem(menu, id, 0, order);
			}
		}
	}

	private void addActionbarItem(Menu menu, int id, int show, int order) {
		MenuItem item = menu.add(0, id, order, mItemContainer.getText(id));
		if (mItemContainer.getCustomView(id) != null) {
			item.setActionView(mItemContainer.getCustomView(id));
		}
		item.setIcon(mItemContainer.getIcon(id));
		item.setTitle(mItemContainer.getText(id));
		setEnabled(item, mItemContainer.isEnabled(id).booleanValue());
		// Items with a specific action get the activity's menu click listener for the id if there
		// is one, otherwise the activity's action for that id.
		if (mItemContainer.hasSpecificAction(id)) {
			int modelId = item.getItemId();
			MenuItem.OnMenuItemClickListener clickListener = mActivity.getMenuClickListener(modelId);
			if (clickListener == null) {
				clickListener = mActivity.getAction(modelId);
			}
			item.setOnMenuItemClickListener(clickListener);
		}
		item.setShowAsAction(show);
		// An item shows only when items are shown globally and the model visibility is
		// View.VISIBLE; e.g. a VISIBLE item stays hidden after hideActionbarItems().
		boolean visible = mItemContainer.getItemVisibility(id) == View.VISIBLE ? true:false;
		
		if (mShowActionbarItems && visible == true) {
			item.setVisible(true);
		} else {
			item.setVisible(false);
		}

		// Kept so close() can collapse this item's action view later.
		mMenus.put(id, item);
	}
	
	protected void setEnabled(MenuItem item, boolean enabled) {
		if (item == null) {
			return; 
		}
        final int itemId = item.getItemId();
        // Items of any type other than 3 show their disabled state on the icon: the model's
        // drawable is tinted and faded, then set back on the item.
        if (!(mItemContainer.getType(itemId) == 3)) {
   			Drawable icon = mItemContainer.getIcon(itemId);
			if(icon != null) {
				if (enabled) {
					icon.clearColorFilter();
					icon.setAlpha(ALPHAVALUE_ENABLE);
				} else {
					icon.setColorFilter(DISABLE_COLOR_FILTER);
					icon.setAlpha(ALPHAVALUE_DISABLE);
				}
				item.setIcon(icon);
				item.setEnabled(enabled);
			}
		} else {
			item.setEnabled(enabled);
		}
	}
	
	protected void setVisible(MenuItem item, int itemVisibility) {
		// Any value other than View.VISIBLE, such as INVISIBLE or GONE, hides the item.
		if (itemVisibility == View.VISIBLE) {
			item.setVisible(true);
		} else {
			item.setVisible(false);
		}
	}

	@Override
	public boolean isShowActionbarItems() {
		return mShowActionbarItems;
	}
	
	@Override
	public int getActionbarHeight() {
        // Returns 0 when the activity has no action bar.
        final ActionBar actionBar = mActivity.getActionBar();
		if (actionBar == null) {
			return 0;
		}
		return actionBar.getHeight();
	}

	@Override
	public void setShowHideAnimationEnabled(boolean enabled) {
		ActionBar actionbar = mActivity.getActionBar();
		if (actionbar == null) {
			return;
		}
		
		// looked up by reflection because the method is not part of the public ActionBar API
		Class cls = actionbar.getClass();
		try {
			Method method = cls.getMethod("setShowHideAnimationEnabled", boolean.class);
			method.invoke(actionbar, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getDisplayOptions() {
		final ActionBar actionBar = mActivity.getActionBar();
		if (actionBar == null) {
			return 0;
		}
		return actionBar.getDisplayOptions();
	}

	@Override
	public void setDisplayOptions(int flags) {
		final ActionBar actionBar = mActivity.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(flags);
		}
	}
	
	@Override
	public void setDisplayHomeAsUpEnabled(boolean enabled) {
		final ActionBar actionBar = mActivity.getActionBar();

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(enabled);
		}
	}

	@Override
	public void setDisplayShowHomeEnabled(boolean enabled) {
		final ActionBar actionBar = mActivity.getActionBar();

		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(enabled);
		}
	}
	
	@Override
	public void setUseHomeButton(boolean enabled) {
		final ActionBar actionBar = mActivity.getActionBar();

		if (actionBar != null) {
			// One switch drives show-home, use-logo and the home button together.
			actionBar.setDisplayShowHomeEnabled(enabled);
			actionBar.setDisplayUseLogoEnabled(enabled);
			actionBar.setHomeButtonEnabled(enabled);
		}
	}

	@Override
	public void setParentView(ViewGroup view) {
	}

	/** Collapses every expanded action view of the action bar items. */
	@Override
	public void close() {
		if (mMenus == null) {
			return;
		}
		for (int i = 0; i < mMenus.size(); i++) {
			MenuItem item = mMenus.valueAt(i);
			if (item != null && item.isActionViewExpanded()) {
				item.collapseActionView();
			}
		}
	}
}
