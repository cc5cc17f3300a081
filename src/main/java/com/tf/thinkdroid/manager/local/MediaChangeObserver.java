/*
 * Reacts to media-store change notifications for an AllFilesFragment by starting a
 * ChangeCheckTask, first cancelling any check still running. Notifications are ignored while the
 * fragment is detached or resumed.
 */
package com.tf.thinkdroid.manager.local;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

final class MediaChangeObserver extends ContentObserver {
    
    final AllFilesFragment fragment;
    
    private ChangeCheckTask refreshTask;
    
    public MediaChangeObserver(AllFilesFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);

        if (!fragment.isAdded() || fragment.isResumed()) {
            return;
        }
        
        if (refreshTask == null) {
            refreshTask = new ChangeCheckTask(this, (byte) 0);
            refreshTask.execute();
            return;
        }
        
        // A finished task is replaced rather than rerun, because an AsyncTask instance can execute
        // only once.
        if (refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
            refreshTask.cancel(true);
        }
        
        // restart the refresh
        refreshTask = new ChangeCheckTask(this, (byte) 0);
        refreshTask.execute();
    }
}
