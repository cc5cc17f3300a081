/*
 * Turns file events for one folder into a single refresh of every registered Refreshable, run on
 * the main thread. FileObserver calls onEvent on its own thread. onEvent posts the shared notifier
 * Runnable to a Handler on the main looper. The notifier then calls refresh on a copy of the
 * listener list. The static add, remove and get methods all work on that one list, and every
 * access except getListeners locks on the list itself. release drops a pending refresh and all
 * listeners.
 */
package com.tf.thinkdroid.manager.observer;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Watches one folder and tells its listeners, on the main thread, when an entry is made, deleted
 * or moved in it.
 */
public final class DirectoryObserver extends FileObserver {
    /**
     * Only entries being created, deleted or moved, and the folder itself being deleted or moved,
     * are watched; changes to a file's content send no event here.
     */
    private static final int EVENTS = CREATE | DELETE | MOVED_FROM | MOVED_TO | DELETE_SELF | MOVE_SELF;

    final DirectoryObserverManager manager;
    final String path;
    private final ArrayList<Refreshable> listeners = new ArrayList<Refreshable>();
    /**
     * Bound to the main looper, so refresh always runs on the UI thread whatever thread the event
     * arrived on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable notifier = new Runnable() {
        @Override
        public void run() {
            // The copy is taken under the lock and refresh runs outside it, so a listener can add
            // or remove listeners from inside refresh without a ConcurrentModificationException.
            ArrayList<Refreshable> copy;
            synchronized (listeners) {
                copy = new ArrayList<Refreshable>(listeners);
            }
            for (Refreshable r : copy) {
                r.refresh();
            }
        }
    };

    public DirectoryObserver(DirectoryObserverManager manager, String path) {
        super(path, EVENTS);
        this.manager = manager;
        this.path = path;
    }

    public static void addListener(DirectoryObserver observer, Refreshable listener) {
        synchronized (observer.listeners) {
            // Listeners are compared with equals; adding the same one twice keeps a single entry,
            // so it is refreshed once per change.
            if (!observer.listeners.contains(listener)) {
                observer.listeners.add(listener);
            }
        }
    }

    /** @return true if the listener was one of the observer's */
    public static boolean removeListener(DirectoryObserver observer, Refreshable listener) {
        synchronized (observer.listeners) {
            return observer.listeners.remove(listener);
        }
    }

    public static ArrayList<Refreshable> getListeners(DirectoryObserver observer) {
        // Returns the list itself rather than a copy; the other members lock on this list when
        // they touch it.
        return observer.listeners;
    }

    @Override
    public void onEvent(int event, String name) {
        // event can carry bits outside EVENTS; only the watched ones schedule a refresh.
        if ((event & EVENTS) != 0) {
            // several events of one change come together: one refresh for them
            handler.removeCallbacks(notifier);
            // Each event cancels the pending refresh and posts it again, so a burst ends in one
            // refresh 300 ms after its last event: events at 0, 100 and 250 ms give one refresh at
            // 550 ms.
            handler.postDelayed(notifier, 300);
        }
    }

    public void release() {
        // A refresh posted before this never runs; one that a later event posts finds the list
        // empty unless listeners were added again.
        handler.removeCallbacks(notifier);
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
