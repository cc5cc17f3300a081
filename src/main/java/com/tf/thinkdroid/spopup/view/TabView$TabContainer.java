/*
 * Horizontal tab-name bar of a TabView. It holds a weighted inner layout for the tab labels, an OK
 * button that stays hidden until confirmable content needs it, and a close button that exists only
 * when the owner enables tab names. The two maps, keyed by tab position, hold the name and content
 * views. TabView reads them to set per-tab visibility and counts the name map to decide whether
 * the bar shows.
 */
package com.tf.thinkdroid.spopup.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.SpopupResources;

import java.util.HashMap;

public class TabView$TabContainer extends LinearLayout {

	protected TabView$TabContainer(TabView owner, Context context) {
        super(context);
		tabView = owner;
        Context context1 = getContext();
        
        Resources resources = context1.getResources();
        int height = (int) SpopupResources.getTabNameContainerHeight(context1);
        
        // On large screens the bar wraps its content and centres it vertically instead of using
        // the fixed height.
        if (DeviceUtils.isLargeScreen(context1)) {
            setGravity(Gravity.CENTER_VERTICAL);
            height = LayoutParams.WRAP_CONTENT;
        }
        
        tabNameLayout = new LinearLayout(context1);
        tabNameLayout.setGravity(Gravity.CENTER_VERTICAL);
        tabNameLayout.setMinimumHeight((int) SpopupResources.getTabNameContainerMinHeight(context1));
        // Weight 1 lets the name layout take the spare width, which pushes the buttons to the
        // right end.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height, 1);
        this.addView(tabNameLayout, layoutParams);
        
        okButton = new TabView$TabContainer$OkButton(this, context1, resources.getString(R.string.ok),
    			resources.getDrawable(R.drawable.spopup_tab_btn_bg), null);
    	// Stays hidden until TabView.updateVisibility shows it for confirmable content on a normal
    	// screen.
    	okButton.setVisibility(View.GONE);
        this.addView(okButton);
        
        // This reads the owner's flag during construction, so TabView has to assign tabNameEnabled
        // before it builds this container, and it does.
        if (tabView.tabNameEnabled) {
            closeButton = new TabView$TabContainer$CloseButton(this, context1, "X",
                    resources.getDrawable(R.drawable.spopup_tab_btn_bg), null);                
            this.addView(closeButton);
        }
        
        tabNameViews = new HashMap<Integer, View>();
        tabContentViews = new HashMap<Integer, View>();
    }

    LinearLayout tabNameLayout;
    HashMap<Integer, View> tabNameViews;

    HashMap<Integer, View> tabContentViews;
    TabView$CustomButton okButton;
    private TabView$CustomButton closeButton;
	final TabView tabView;
}
