/*
 * Tab label inside a TabView's name bar. A click deselects every other label in the bar and
 * selects this one. It then fills the scroll view either from its PopupContent provider or from
 * the view stored in tabView.tabViews under this item's id. The empty background overrides switch
 * off SPopupItem's press feedback.
 */
package com.tf.thinkdroid.spopup.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.spopup.PopupContent;
import com.tf.thinkdroid.spopup.SpopupResources;
import com.tf.thinkdroid.spopup.item.SPopupItem;

public class TabView$TabNameItem extends SPopupItem {
	public void setSelected(Object tag) {}

    /**
     * Runs the superclass first. If nameView is null the method returns early and the text is left
     * unstyled.
     */
    public void setSelected(boolean selected) {
    	super.setSelected(selected);
    	
    	if(nameView == null) {
    		return;
    	}
    	
    	Context context = getContext();
    	
    	if (selected) {
    		nameView.setTextSize(SpopupResources.getSelectedTabNameTextSize(context));
    		nameView.setTextColor(SpopupResources.getSelectedTabNameColor(context));
    	} else {
    		nameView.setTextSize(SpopupResources.getSelectedTabNameTextSize(context));
    		nameView.setTextColor(SpopupResources.getUnselectedTabNameColor(context));
    	}
    }

	private TextView nameView;
	TabView tabView;
	private boolean useContentProvider;
	private Drawable selectedBackground;
	private PopupContent contentProvider;
	
	public final Drawable getSelectedBackground() {
		return selectedBackground;
	}
	
	/**
	 * Empty, so SPopupItem's touch handler does not repaint on press or release.
	 */
	public final void applyBackground() { }
	
	public final void refreshBackground() { }
	
	public final Drawable getNormalBackground() { return null; }
	
	public void onClick(View v) {
        if (isEnabled()) {
            TabView$TabContainer container = tabView.tabContainer;
            
            // The item's view id is used twice: it is compared with the other labels' ids, and it
            // is the key looked up in tabViews.
            Integer id = Integer.valueOf(getId());
            
            if (container.tabNameLayout != null) {
            	
                int size = container.tabNameLayout.getChildCount();
                
                for (int i = 0; i < size; i++) {
                 	View tabNameItem = container.tabNameLayout.getChildAt(i);
                 	
                 	if (id != null) {
                 		// Labels that share this item's id are skipped; every other label is
                 		// deselected, and this item is selected afterwards.
                 		if (id.intValue() != tabNameItem.getId()) {
                 			tabNameItem.setSelected(false);
                 		}
                 	} else {
                 		tabNameItem.setSelected(false);
                 	}
                }
            }
            setSelected(true);

            // With a provider, loadContent clears the scroll view and runs updateVisibility
            // itself.
            if (useContentProvider) {
                tabView.loadContent(contentProvider);
            } else {
                tabView.scrollView.removeAllViews();
                
                SparseArray sparsearray = tabView.tabViews;
                int tabId = id.intValue();
                
                // Pending removals are compacted first, because the binary search reads the raw
                // key array up to mSize, which is only ordered and complete after gc.
                if (sparsearray.mGarbage) {
                    sparsearray.gc();
                }
                
                // A non-negative result means the id is stored. A missing id leaves the scroll
                // view empty, and updateVisibility is not called.
                if (SparseArray.binarySearch(sparsearray.mKeys, 0, sparsearray.mSize, tabId) >= 0) {
                    View view = tabView.tabViews.get(id.intValue());
                    tabView.scrollView.addView(view);
                    tabView.updateVisibility(view);
                }
            }
        }
    }
}
