/*
 * What the manager screens ask of an account: its tag, name and icon, its login and offline state,
 * whether it is listed, and the intent that opens it.
 */
package com.tf.thinkdroid.manager.online;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One account of an online storage service, as its ServiceManager gives it.
 */
public interface OnlineAccount {
    /**
     * The key that OnlineFragment compares with its onlineTag argument to find this account.
     */
    public String getTag();

    public String getName();

    public Drawable getIcon();

    public int getIconResId();

    public boolean isLoggedIn();

    /** whether the storage shows its downloaded copies instead of going online */
    public boolean isOfflineMode();

    public boolean canWorkOffline();

    public boolean isShownInList();

    /** the intent that opens the account's files */
    public Intent getLaunchIntent();
}
