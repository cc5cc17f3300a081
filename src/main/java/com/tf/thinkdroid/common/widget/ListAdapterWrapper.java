/*
 * Adapter that wraps every row of the base adapter in an ArrangeItemView, so each row gains a grip
 * icon while its content still comes from the base adapter.
 */
package com.tf.thinkdroid.common.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

final class ListAdapterWrapper extends DelegatingListAdapter {
    
    ListAdapterWrapper(final ListAdapter baseAdapter) {
        super(baseAdapter);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View reuseView = null;
        ArrangeItemView view;
        // A recycled wrapper hands its inner row back to the base adapter for reuse; a fresh
        // wrapper passes null, so the base adapter builds a new row.
        if (convertView instanceof ArrangeItemView) {
            view = (ArrangeItemView)convertView;
            reuseView = view.getWrappedView();
        } else {
            view = new ArrangeItemView(parent.getContext());
        }
        View wrapped = super.getView(position, reuseView, view);
        int childCount = view.getChildCount();
        // Removes the previous row, keeping only the grip at index 0, so the new row lands at
        // index 1 where getWrappedView looks.
        if (childCount > 1) {
            view.removeViews(1, childCount - 1);
        }
        view.addView(wrapped);
        return view;
    }
    
}
