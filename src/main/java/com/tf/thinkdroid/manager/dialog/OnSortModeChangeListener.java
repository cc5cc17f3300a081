/*
 * Callback that receives the sort mode index chosen in the sort dialog.
 */
package com.tf.thinkdroid.manager.dialog;

/**
 * Told the sort mode the user chose (0 name, 1 date, 2 size, 3 format).
 */
public interface OnSortModeChangeListener {
    public void onSortModeChanged(int mode);
}
