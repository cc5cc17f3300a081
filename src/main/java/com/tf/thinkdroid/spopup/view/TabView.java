/*
 * Vertical popup panel with a tab-name bar (TabView$TabContainer) on top and a height-limited
 * scroll view below it that shows one tab's content. Content arrives either through loadContent
 * with a PopupContent, or through tab-label clicks that take a stored view from tabViews. After
 * each change, updateVisibility decides whether the OK button and the bar are shown. maxWidth and
 * maxHeight are set during construction and read both by this view's onMeasure and by the scroll
 * view's, so the size limits are shared.
 */
package com.tf.thinkdroid.spopup.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.spopup.ConfirmableContent;
import com.tf.thinkdroid.common.spopup.PopupContent;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.SpopupResources;

public class TabView extends LinearLayout {

    public TabView(Context context) {
        this(context, false);
    }
	
	boolean tabNameEnabled;
	private boolean tabNameHidden;
	
	private TabView(Context context, boolean createOtherPadding) {
	    this(context, false, false);
    }
	
	@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
    private TabView(Context context, boolean enabled, boolean visible) {
		super(context);
		
		// tabNameEnabled must be set before the container is built, because the container's
		// constructor reads it to decide on a close button.
		tabNameEnabled = enabled;
		tabNameHidden = false;
		
		Context context1 = getContext();
		
		setOrientation(LinearLayout.VERTICAL);
		
		// Height starts as the popup height. On screens that are not large, the action bar height
		// is subtracted: for example 800 - 96 gives 704, which then becomes both the minimum
		// height and maxHeight.
		float height = SpopupResources.getPopupHeight(context1);
		{
		    maxWidth = (int)SpopupResources.getPopupWidth(context1);
		    setMinimumWidth(maxWidth);
		    
		    if (!tabNameHidden && !DeviceUtils.isLargeScreen(context1)) {
		        height -= (int)SpopupResources.getActionBarHeight(context1);
		    }
		    
		    setTabViewHeight(height);
		}
		
        tabContainer = new TabView$TabContainer(this, context1);
        
        int containerHeight = (int)SpopupResources.getTabNameContainerHeight(context1);
        // A container height of 0 from resources means WRAP_CONTENT.
        if (containerHeight == 0) containerHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, containerHeight);        
        
        if (DeviceUtils.isLargeScreen(context1)) {
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            int margin20dp = DeviceUtils.dpToPx(context1, 20);
            layoutParams.setMargins(margin20dp, 0, margin20dp, 0);
        }
        
        // With names disabled the bar starts out GONE; updateVisibility can make it visible again
        // later.
        if (!tabNameEnabled) tabContainer.setVisibility(View.GONE);
        
        this.addView(tabContainer, layoutParams);
		
        scrollView = new TabView$LimitedScrollView(this, context1);
        
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams2);
        this.addView(scrollView, layoutParams2);
        
        tabViews = new SparseArray();
        
        // The top padding is chosen from the bar's visibility at construction only; later
        // visibility changes do not update it.
        if (tabContainer.getVisibility() == View.GONE) {
            scrollView.setPadding(0, (int)SpopupResources.getTabViewTopPaddingNoTab(context1), 0, 0);
        } else {
            scrollView.setPadding(0, (int)SpopupResources.getTabViewTopPadding(context1), 0, 0);
        }
	}
	
	SparseArray<View> tabViews;
	
	/**
	 * Each map is checked separately, so a position missing from one map still updates the other.
	 */
	public void setTabNameVisibility(int position, int visible) {
		if(tabContainer != null) {
			if(tabContainer.tabNameViews.containsKey(position)) {
				View tabName = tabContainer.tabNameViews.get(position);
				tabName.setVisibility(visible);
			}
			if(tabContainer.tabContentViews.containsKey(position)) {
				View tabContent = tabContainer.tabContentViews.get(position);
				tabContent.setVisibility(visible);
			}
		}
	}

	public void setOkButtoClickable(boolean clickable) {
		tabContainer.okButton.setClickable(clickable);
	}
	
	int maxHeight;
	int maxWidth;
	
	/**
	 * The float is truncated. The same value serves as the minimum height and as the cap that
	 * onMeasure and the scroll view apply.
	 */
	public void setTabViewHeight(float height) {
        int iheight = (int)height;
	    setMinimumHeight(iheight);
	    maxHeight = iheight;
	}
	
	public void setTabNameContainerMinimunHeight(int minHeight) {
		if(tabContainer != null) {
			tabContainer.setMinimumHeight(minHeight);
		}
	}
	
	public void setTabNameContainerBackgroud(Drawable d) {
		if(tabContainer != null) {
			tabContainer.setBackgroundDrawable(d);
		}
	}

	@SuppressWarnings("deprecation")
	public final boolean loadContent(PopupContent contentProvider) {
        boolean rst = false;
        if (scrollView.getChildCount() > 0) {
            scrollView.removeAllViews();
        }
        final View content;
        try {
            content = contentProvider.getContentView();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (content != null) {
            scrollView.addView(content);
            rst = true;
            updateVisibility(content);
        }
        return rst;
    }
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    
	    int w = getMeasuredWidth();
	    int h = getMeasuredHeight();
	    
	    // Only the height is capped here; the scroll view caps the width.
	    if (h > maxHeight) h = maxHeight;
	    
	    setMeasuredDimension(w, h);
	}

	ScrollView scrollView;
	TabView$TabContainer tabContainer;

	/**
	 * The OK button appears only for ConfirmableContent on a normal-size screen. The bar is hidden
	 * when one tab name or none is registered and no OK button is needed. For example, a single
	 * tab with plain content hides the bar, while the same tab with confirmable content on a
	 * normal screen shows it for the button.
	 */
	void updateVisibility(View v) {

		boolean box = false;
		
		if (v instanceof ConfirmableContent) {
			if (DeviceUtils.isNormalScreen(getContext())) { 
				box = true;
			}
		}
		
		tabContainer.okButton.setVisibility(box ? View.VISIBLE : View.GONE);
		
		if (tabContainer.tabNameViews.size() <= 1 && !tabNameHidden && !box) {
			tabContainer.setVisibility(View.GONE);
		} else {
			tabContainer.setVisibility(View.VISIBLE);
		}
	}

}
