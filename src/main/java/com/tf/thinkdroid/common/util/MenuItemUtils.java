/*
 * Two names for one operation: both methods hand the item and flag to ViewUtils.setMenuItemEnabled
 * and add nothing, so they behave identically.
 */
package com.tf.thinkdroid.common.util;

import android.view.MenuItem;

/**
 * Menu item helpers.
 */
public final class MenuItemUtils {

    private MenuItemUtils() {
    }

    /** Enables or disables the item (and dims its icon when disabled); a null item is ignored. */
    public static void setEnabled(MenuItem item, boolean enabled) {
        ViewUtils.setMenuItemEnabled(item, enabled);
    }

    /** the same as setEnabled */
    public static void setItemEnabled(MenuItem item, boolean enabled) {
        ViewUtils.setMenuItemEnabled(item, enabled);
    }
}
