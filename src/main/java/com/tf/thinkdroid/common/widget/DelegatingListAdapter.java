/*
 * Implements every ListAdapter method by calling the same method on baseAdapter with the same
 * arguments, so an instance behaves exactly like the adapter it wraps. Subclasses override only
 * the calls they change and reach the wrapped adapter through super or baseAdapter.
 */
package com.tf.thinkdroid.common.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter that hands every call on to the adapter it wraps; subclasses change what they
 * need (ListAdapterWrapper wraps each row).
 */
class DelegatingListAdapter implements ListAdapter {

    /**
     * Fixed at construction and never checked for null, so every call needs a non-null adapter.
     */
    final ListAdapter baseAdapter;

    DelegatingListAdapter(ListAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return baseAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return baseAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are registered on the wrapped adapter itself, so its change notifications
        // reach the list view without passing through this class.
        baseAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        baseAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return baseAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return baseAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return baseAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return baseAdapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position, convertView and parent pass through untouched; any reordering must be done by
        // a subclass before it calls this.
        return baseAdapter.getView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return baseAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return baseAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return baseAdapter.isEmpty();
    }
}
