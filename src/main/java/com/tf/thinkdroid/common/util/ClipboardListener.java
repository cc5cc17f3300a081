package com.tf.thinkdroid.common.util;

/**
 * Given to the device's clipboard panel (Samsung), which tells it what the user picks from the
 * clipboard (the panel's own class and this listener agree on how).
 */
public interface ClipboardListener {
}
