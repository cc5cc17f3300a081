package com.tf.thinkdroid.common.widget;

import android.os.Handler;

/**
 * This listener interface is implemented by an interface which
 * want to be actionbar host.
 * 
 */
public interface ActionbarHost {

	/**
	   * This event occurs when the actionbar manager is needed.
	   * @return the actionbar manager
	   */
    public IActionbarManager getActionbarManager();
    
    /**
     * Is called in the UI Thread?
     * @return true if the current thread is UIThread, false if the current thread isn't UIThread
     */
    public boolean isUiThread();
    
	/**
	 * Returns a handler running in the UI thread. 
	 * Use the handler if you need to interact with the UI instance of your process.
	 */
	public Handler getHandler();
}
