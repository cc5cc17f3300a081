/*
 * ScrollView that measures as usual and then caps its size at the owning TabView's maxWidth and
 * maxHeight. When the tab-name bar is visible, its height is taken off the height cap.
 */
package com.tf.thinkdroid.spopup.view;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

public class TabView$LimitedScrollView extends ScrollView {

    public TabView$LimitedScrollView(TabView owner, Context context) {
        super(context);
        tabView = owner;
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int maxH = tabView.maxHeight;
        
        // For example, a maxHeight of 600 with a visible 80 px bar limits this view to 520, while
        // a GONE bar leaves the full 600. This relies on the bar being measured first; TabView
        // adds the bar before the scroll view.
        if (tabView.tabContainer.getVisibility() == View.VISIBLE) {
            maxH -= tabView.tabContainer.getMeasuredHeight();
        }
        
        if (h > maxH) {            	
            h = maxH;
        }
        
        if (w > tabView.maxWidth) {
            w = tabView.maxWidth;
        }
        
        setMeasuredDimension(w, h);
    }

    final TabView tabView;
}
