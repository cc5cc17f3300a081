/*
 * A plain map from id to popup: put replaces any popup already under the same id, and remove or
 * clear only drop the references.
 */
package com.tf.thinkdroid.common.spopup.v2;

import android.util.SparseArray;

import com.tf.thinkdroid.common.spopup.PopupContent;

/**
 * Keeps a viewer's settings popups (PopupContent) by id, so a popup is built once and found again.
 */
public class SPopupManager {

    /**
     * SparseArray isn't synchronized, so all calls must come from one thread, normally the UI
     * thread.
     */
    private final SparseArray<PopupContent> contents = new SparseArray<PopupContent>();

    public void put(int id, PopupContent content) {
        contents.put(id, content);
    }

    /** @return the popup of the id, or null */
    public PopupContent get(int id) {
        return contents.get(id);
    }

    public void remove(int id) {
        contents.remove(id);
    }

    public void clear() {
        contents.clear();
    }
}
