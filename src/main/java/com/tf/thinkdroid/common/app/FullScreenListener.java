package com.tf.thinkdroid.common.app;

/**
 * Receives full-screen mode changes.
 * 
 */
public interface FullScreenListener {

    /**
     * Handle when fullscreen mode changes.
     * 
     * @param full
     *        {@code true} if in fullscreen mode, {@code false} otherwise.
     */
    public void onModeChanged(boolean full);
}
