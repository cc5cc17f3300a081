/*
 * One callback handed the manager itself, so the listener can set item states directly.
 */
package com.tf.thinkdroid.common.widget;

/**
 * Lets an activity set its action bar items' states before the options menu shows.
 */
public interface OnPrepareOptionsMenuListener {
    public boolean onPrepareOptionsMenu(IActionbarManager manager);
}
