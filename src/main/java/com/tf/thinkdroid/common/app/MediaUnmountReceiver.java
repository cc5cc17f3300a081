package com.tf.thinkdroid.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 
 * A manager class for handling the case when a external storage is unmounted.
 *
 */
/*package*/ final class MediaUnmountReceiver extends BroadcastReceiver {

    private Reference<TFActivity> activityRef;
    
    /**
     * MediaUnmountReceiver constructor.
     * MediaUnmountReceiver keeps a reference of the host activity.
     * 
     * @param activity
     *        The activity to be notified when a external storage is unmounted.
     */
    MediaUnmountReceiver(TFActivity activity) {
        // A weak reference lets the registered receiver avoid keeping a finished activity alive;
        // if the activity has been collected, the broadcast is dropped.
        activityRef = new WeakReference<TFActivity>(activity);
    }

    public final void onReceive(Context context, Intent intent) {
        TFActivity activity = activityRef.get();
        if (activity != null) {
            activity.finishOnMediaUnmounted(intent.getAction());
        }
    }
    
    static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
        // Without a data scheme the filter would not match media intents, which carry a file: URI.
        intentFilter.addDataScheme("file");
        return intentFilter;
    }
}
