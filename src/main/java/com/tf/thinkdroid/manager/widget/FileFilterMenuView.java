/*
 * A LinearLayout whose direct children act as filter buttons. The view listens to every child,
 * marks the clicked one selected, remembers its index and reports it to the listener.
 * setFileFilter chooses a filter from code, with no callback.
 */
package com.tf.thinkdroid.manager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bar of file type filters above a file list. Its children, in order, stand for all
 * documents, word documents, spreadsheets, presentations, PDF and HWP (filter indexes 0 to 5);
 * the chosen one is shown selected.
 */
public class FileFilterMenuView extends LinearLayout implements View.OnClickListener {

    public interface OnFilterMenuClickListener {
        public void onFilterMenuClick(int selectedIndex);
    }

    /**
     * Public and optional; while it is null, clicks only change the selection.
     */
    public OnFilterMenuClickListener listener;

    /**
     * Kept across inflation, so an index set before the children exist is applied in
     * onFinishInflate.
     */
    private int selectedIndex = 0;

    public FileFilterMenuView(Context context) {
        super(context);
    }

    public FileFilterMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation finishes, so the click listeners are attached here.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        setFileFilter(selectedIndex);
    }

    /** shows the filter of that index as chosen */
    public void setFileFilter(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            // At most one child ends up selected; an index outside 0 to childCount-1 selects none
            // but is still stored and returned by getFileFilter.
            getChildAt(i).setSelected(i == index);
        }
    }

    public int getFileFilter() {
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {
        // indexOfChild gives -1 for a view that isn't a direct child; such clicks are ignored.
        int index = indexOfChild(v);
        if (index < 0) {
            return;
        }
        // The selection is updated before the listener runs, so getFileFilter already returns the
        // new index inside the callback.
        setFileFilter(index);
        if (listener != null) {
            listener.onFilterMenuClick(index);
        }
    }
}
