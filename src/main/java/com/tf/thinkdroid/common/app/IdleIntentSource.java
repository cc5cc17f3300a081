package com.tf.thinkdroid.common.app;

import android.app.PendingIntent;

/**
 *
 * An interface that provides the idle intent to broadcast.
 */
public interface IdleIntentSource {
    
    /**
     * Creates a {@link PendingIntent}
     * 
     * @return a PendingIntent instance
     */
    PendingIntent createPendingIntent();
    
    /**
     * Returns of action of idle intent
     * 
     *  @return A string which is the action
     */
    String getAction();
}
