/*
 * Adds no members of its own: every behaviour comes from TFContextMenu, which the constructor
 * initialises with the given context.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

import android.content.Context;

/**
 * The popup of table editing commands (insert or delete rows and columns) that a context menu
 * button can open, for viewers that edit tables.
 */
public class TableEditPopup extends TFContextMenu {
    public TableEditPopup(Context context) {
        super(context);
    }
}
