/*
 * Callback that receives the keyword the user entered in the search dialog.
 */
package com.tf.thinkdroid.manager.dialog;

/**
 * Told the keyword the user searches for.
 */
public interface SearchListener {
    public void onSearch(String keyword);
}
