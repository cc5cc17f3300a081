/*
 * Checks in the background whether the media store still matches the list shown by the observer's
 * fragment. It reuses or builds the cached filter for the fragment's selected index and runs the
 * file query off the UI thread. If the file count has changed, it asks the fragment to reload its
 * list.
 */
package com.tf.thinkdroid.manager.local;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

final class ChangeCheckTask extends AsyncTask implements CancelSignal {
    
    final MediaChangeObserver observer;
    
    private ChangeCheckTask(MediaChangeObserver observer) {
        this.observer = observer;
    }

    ChangeCheckTask(MediaChangeObserver observer, byte ignored) {
        this(observer);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        
        String filter = MediaQuery.getCachedFilter(observer.fragment.getActivity(), observer.fragment.selectedIndex);
        return MediaQuery.queryFiles(observer.fragment.getActivity(), filter, this);
    }
    
    @Override
    protected final void onPostExecute(Object result) {

        ArrayList<File> files = (ArrayList<File>)result;
        super.onPostExecute(files);
        
        // Only counts are compared, so a change that swaps one file for another without changing
        // the total does not trigger a reload.
        if (observer.fragment.adapter.getCount() != files.size()) {
            observer.fragment.reloadList(false);
        }
    }

}
