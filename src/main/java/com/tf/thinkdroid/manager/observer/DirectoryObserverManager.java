/*
 * Lazily created process-wide singleton mapping each watched folder path to its DirectoryObserver,
 * so every list showing a folder shares one observer.
 */
package com.tf.thinkdroid.manager.observer;

import java.util.HashMap;

/**
 * Holds one DirectoryObserver per watched folder path, shared by all file lists.
 */
public final class DirectoryObserverManager {
    private static DirectoryObserverManager instance;

    public final HashMap<String, DirectoryObserver> observers = new HashMap<String, DirectoryObserver>();

    /**
     * Synchronized so that two first calls on different threads can't create two instances.
     */
    public static synchronized DirectoryObserverManager getInstance() {
        if (instance == null) {
            instance = new DirectoryObserverManager();
        }
        return instance;
    }
}
