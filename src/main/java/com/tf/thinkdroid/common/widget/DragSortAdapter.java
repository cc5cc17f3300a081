/*
 * Maps each shown position to a row of the wrapped ListAdapterWrapper through toBase, which
 * combines the shift of a drag in progress with the order saved from earlier drops. Every per-row
 * call (getItem, getItemId, isEnabled, getItemViewType, getView) goes through toBase, while
 * getCount does not, so the row count never changes. setDragPosition must be called with true when
 * a drag starts and with false at the drop, and each call notifies observers so the list redraws.
 */
package com.tf.thinkdroid.common.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * The adapter of an ArrangeableListView: each row wrapped with its grip (ListAdapterWrapper), and
 * rows shown in the order the user arranged them. While a row is dragged (setDragPosition(true,
 * row)), the row at hiddenPosition is the gap where it would drop (shown empty) and the rows
 * between move up or down by one; dropping it (setDragPosition(false, -1)) keeps that order.
 */
final class DragSortAdapter extends DelegatingListAdapter {

    /** Told when the shown order changed (the gap moved, or a row was dropped). */
    final DataSetObservable observers = new DataSetObservable();

    /** The shown row the dragged row would drop at; -1 when no row is dragged. */
    int hiddenPosition = -1;

    /**
     * The shown position where the drag started; -1 when no row is dragged.
     */
    private int dragPosition = -1;

    /** Shown row -> row of the wrapped adapter, as arranged so far; null while never arranged. */
    private int[] order;

    DragSortAdapter(ListAdapter baseAdapter) {
        super(new ListAdapterWrapper(baseAdapter));
    }

    boolean isDragging() {
        return dragPosition >= 0;
    }

    void setDragPosition(boolean dragging, int position) {
        if (dragging) {
            dragPosition = position;
            // The gap starts at the dragged row itself, so nothing shifts until hiddenPosition is
            // moved.
            hiddenPosition = position;
        } else {
            // The new order is read through toBase while dragPosition and hiddenPosition are still
            // set, so it captures the shifted rows; resetting them first would save the old order.
            // A drop at the row's own start position keeps the previous order.
            if (dragPosition >= 0 && hiddenPosition >= 0 && hiddenPosition != dragPosition) {
                int[] arranged = new int[getCount()];
                for (int i = 0; i < arranged.length; i++) {
                    arranged[i] = toBase(i);
                }
                order = arranged;
            }
            dragPosition = -1;
            hiddenPosition = -1;
        }
        observers.notifyChanged();
    }

    /** The wrapped adapter's row shown at the given position. */
    private int toBase(int position) {
        int p = position;
        // Example with rows A to E, drag 1 and gap 3: shown 3 gives 1, shown 1 and 2 give 2 and 3,
        // so the list reads A C D B E. With drag 3 and gap 1: shown 1 gives 3, shown 2 and 3 give
        // 1 and 2, so it reads A D B C E.
        if (dragPosition >= 0 && hiddenPosition >= 0) {
            if (p == hiddenPosition) {
                p = dragPosition;
            } else if (dragPosition < hiddenPosition && p >= dragPosition && p < hiddenPosition) {
                p++;
            } else if (hiddenPosition < dragPosition && p > hiddenPosition && p <= dragPosition) {
                p--;
            }
        }
        int[] arranged = order;
        // The saved order is applied after the drag shift; if the row count changed since it was
        // saved, it is ignored and positions map straight through.
        return (arranged != null && arranged.length == getCount()) ? arranged[p] : p;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Registered both here and on the wrapped adapter, so an observer hears gap moves and
        // drops as well as the wrapped data's own changes; unregistering removes both.
        observers.registerObserver(observer);
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.unregisterObserver(observer);
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(toBase(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(toBase(position));
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(toBase(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Mapped through toBase so that a recycled convertView matches the type of the row
        // actually drawn.
        return super.getItemViewType(toBase(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(toBase(position), convertView, parent);
        // Visibility is set on every call because convertView may be a recycled row that was left
        // invisible; INVISIBLE rather than GONE keeps the gap's height in the list.
        row.setVisibility(isDragging() && position == hiddenPosition ? View.INVISIBLE : View.VISIBLE);
        return row;
    }
}
