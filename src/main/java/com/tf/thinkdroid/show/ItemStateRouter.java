/*
 * Routes each item-state read or write to the ItemStateAccessor registered under the same integer
 * key, and passes that key through unchanged. Reads fall back to fixed defaults when no accessor
 * is registered for the key: INVISIBLE for visibility and false for the selected and enabled
 * reads. Writes for an unregistered key do nothing. Accessors must be added through putItem before
 * their keys route anywhere.
 */
package com.tf.thinkdroid.show;

import android.view.View;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.widget.ItemStateAccessor;

/**
 * ItemStateAccessor that redirect a method to the sub accessor.
 */
public final class ItemStateRouter implements ItemStateAccessor {

    /**
     * Keyed by resource ID. The same accessor may be registered under several IDs, and each ID
     * forwards to it.
     */
    SparseArray<ItemStateAccessor> items = new SparseArray<ItemStateAccessor>();

    /**
     * Put an ItemStateAccessor.
     * 
     * @param key -
     *            ID of Resource
     * @param item - ItemStateAccessor instance
     */
    public final void putItem(int key, ItemStateAccessor item) {
        items.put(key, item);
    }

    @Override
    public final int getItemVisibility(int key) {
        ItemStateAccessor item = items.get(key);
        if (item == null) {
            // An unregistered item is reported as hidden rather than visible.
            return View.INVISIBLE;
        }
        return item.getItemVisibility(key);
    }

    @Override
    public final Object getSelected(int key) {
        ItemStateAccessor item = items.get(key);
        if (item == null) {
            // The default comes back as a Boolean even though the declared return type is Object.
            return Boolean.valueOf(false);
        }
        return item.getSelected(key);
    }

    @Override
    public final Boolean isEnabled(int id) {
        ItemStateAccessor item = items.get(id);
        if (item == null) {
            return Boolean.valueOf(false);
        }
        return item.isEnabled(id);
    }

    @Override
    public final Boolean isSelected(int id) {
        ItemStateAccessor item = items.get(id);
        if (item == null) {
            return Boolean.valueOf(false);
        }
        return item.isSelected(id);
    }

    @Override
    public final void setEnabled(int id, boolean enabled) {
        ItemStateAccessor item = items.get(id);
        // An unregistered ID makes this a no-op, so no exception tells the caller the item is
        // missing.
        if (item != null) {
            item.setEnabled(id, enabled);
        }
    }

    @Override
    public final void setItemVisibility(int key, int visibility) {
        ItemStateAccessor item = items.get(key);
        if (item != null) {
            item.setItemVisibility(key, visibility);
        }
    }

    @Override
    public final void setSelected(int key, boolean selected) {
        ItemStateAccessor item = items.get(key);
        if (item != null) {
            item.setSelected(key, selected);
        }
    }

    @Override
    public final void setSelected(int key, Object selected) {
        ItemStateAccessor item = items.get(key);
        if (item != null) {
            item.setSelected(key, selected);
        }
    }

}
