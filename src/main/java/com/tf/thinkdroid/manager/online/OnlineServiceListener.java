package com.tf.thinkdroid.manager.online;

/**
 * Registered with OnlineServiceFactory by a screen that uses the online services.
 */
public interface OnlineServiceListener {
}
