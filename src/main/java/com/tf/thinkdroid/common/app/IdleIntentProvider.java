package com.tf.thinkdroid.common.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * A class that provides the idle intent to broadcast.
 *
 */
public final class IdleIntentProvider implements IdleIntentSource {

    final TFApplication application;
    private Context context;
    
    public IdleIntentProvider(TFApplication application) {
        this.application = application;
        this.context = application;
    }
    
    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.app.IdleIntentSource#createPendingIntent()
     */
    @Override
    public PendingIntent createPendingIntent() {
        Intent intent = new Intent("com.tf.thinkdroid.idle");
        // context is the application passed to the constructor.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.common.app.IdleIntentSource#getAction()
     */
    @Override
    public String getAction() {
        // Must match the action string used when the intent is built in createPendingIntent.
        return "com.tf.thinkdroid.idle";
    }
}
