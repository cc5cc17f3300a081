/*
 * A pager that installs its own page and focus listeners when built. Listeners set on it later are
 * kept in fields instead of replacing its own, so the built-in ones stay in place. setItemFocused
 * marks one preview of the shown page as selected or not.
 */
package com.tf.thinkdroid.manager.content;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.tf.thinkdroid.manager.view.TFViewPager;

/**
 * The pages of recent file previews. It keeps which item of the current page has the keyboard
 * focus (-1: none) and forwards page and focus changes to the listeners set on it.
 */
public class RecentPreviewViewPager extends TFViewPager {
    int focusedItem = -1;
    ViewPager.OnPageChangeListener pageChangeListener;
    View.OnFocusChangeListener focusChangeListener;

    public RecentPreviewViewPager(Context context) {
        this(context, null);
    }

    public RecentPreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called so these internal listeners are really installed; the overrides below
        // would only store them in the fields.
        super.setOnPageChangeListener(new PagerPageChangeListener(this));
        super.setOnFocusChangeListener(new PagerFocusChangeListener(this));
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only stored; the listener installed in the constructor stays on the pager.
        pageChangeListener = listener;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    /** shows the item at index of the current page as focused or not */
    void setItemFocused(int index, boolean focused) {
        // Nothing is done before a preview adapter is set, or for index -1, the no-focus value.
        if (!(getAdapter() instanceof RecentPreviewPagerAdapter) || index < 0) {
            return;
        }
        // The item is looked up on the page shown now; a null view is skipped.
        View item = ((RecentPreviewPagerAdapter) getAdapter()).getItemView(getCurrentItem(), index);
        if (item != null) {
            item.setSelected(focused);
        }
    }
}
