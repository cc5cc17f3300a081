/*
 * The callback DirectoryObserver runs on the main thread after a watched folder changes.
 */
package com.tf.thinkdroid.manager.observer;

/**
 * Something that reloads what it shows when a watched folder changes.
 */
public interface Refreshable {
    public void refresh();
}
