package com.tf.thinkdroid.common.app;

/**
 *  Listens for performed actions
 */
public interface ActionListener {

    /**
     * Called after an action completes, with the old and new values it recorded.
     */
    public void actionPerformed(ActionInfo actionInfo);
}
