/*
 * Does two things on the activity: it raises searchPending, then asks for the options menu to be
 * rebuilt. Nothing here clears the flag again.
 */
package com.tf.thinkdroid.show;

/**
 * Re-enables the pending search once the slide show has started.
 */
final class ShowViewerActivity$PendingSearchRunnable implements Runnable {
    /**
     * the reference of outer class
     */
    final ShowViewerActivity activity;

    /**
     * @param showViewerActivity the instance of outer class
     */
    ShowViewerActivity$PendingSearchRunnable(ShowViewerActivity showViewerActivity) {
        this.activity = showViewerActivity;
    }
    
    @Override
    public final void run() {
        // Lets onPrepareOptionsMenu run the pending start-up search on the rebuilt menu.
        activity.searchPending = true;
        activity.invalidateOptionsMenu();
    }
}
