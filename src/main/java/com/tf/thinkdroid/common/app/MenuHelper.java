/*
 * Binds a MenuHost's action bar manager to the item visibility logic of ActionItemVisibility, and
 * keeps the host for subclasses.
 */
package com.tf.thinkdroid.common.app;

import com.tf.thinkdroid.common.widget.MenuHost;

/**
 * The visibility of a viewer's menu items (save, save as, PDF export, share, copy/paste) in the
 * action bar of a MenuHost; subclasses give the items' ids.
 */
public abstract class MenuHelper extends ActionItemVisibility {

    protected final MenuHost host;

    public MenuHelper(MenuHost host) {
        // A null host gives the superclass a null manager instead of throwing here.
        super(host != null ? host.getActionbarManager() : null);
        this.host = host;
    }
}
