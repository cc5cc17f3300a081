/*
 * Callback that receives whether an online operation succeeded.
 */
package com.tf.thinkdroid.manager.online;

/**
 * Told how an online operation (a logout, a login) ended.
 */
public interface ResultListener {
    public void onResult(boolean result);
}
