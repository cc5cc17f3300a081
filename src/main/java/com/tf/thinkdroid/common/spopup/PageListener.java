/*
 * Callback pair for a flipper's page moves, one for each direction.
 */
package com.tf.thinkdroid.common.spopup;

/**
 * Told when a popup's flipper moves to its next or previous page.
 */
public interface PageListener {
    void onNext();

    void onPrevious();
}
