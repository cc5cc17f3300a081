/*
 * One getter through which other code reaches the host activity's action bar manager.
 */
package com.tf.thinkdroid.common.widget;

/**
 * An activity whose menu items live in an action bar manager (ActionFrameWorkActivity is one).
 */
public interface MenuHost {
    IActionbarManager getActionbarManager();
}
