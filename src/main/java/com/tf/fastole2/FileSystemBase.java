/*
 * Owns the root storage and the pool of per-thread file handles, and releases both when disposed.
 */
package com.tf.fastole2;

import com.seltatec.io.ImportFileSystem;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.StorageEntry;

import java.io.IOException;

/**
 * A compound file opened for fast random access to its streams (or being built, without a file).
 * Disposing it closes the file handles of its reader pool.
 */
public class FileSystemBase implements IOleFileSystem, ImportFileSystem {
    protected DirectoryStorage rootStorage;
    private ReaderPool pool;

    FileSystemBase(DirectoryStorage root) {
        this(root, null);
    }

    FileSystemBase(DirectoryStorage root, ReaderPool pool) {
        this.rootStorage = root;
        this.pool = pool;
    }

    public StorageEntry getRoot() {
        return rootStorage;
    }

    /**
     * Closes the stream binaries under the root first, then every pooled file; a failing close is
     * printed and the rest still close. Both fields are then set to null, so a second dispose does
     * nothing and getRoot returns null afterwards.
     */
    public void dispose() {
        if (rootStorage != null) {
            rootStorage.closeChildren();
            rootStorage = null;
        }
        if (pool != null) {
            for (int i = 0; i < pool.streams.size(); i++) {
                try {
                    pool.streams.get(i).file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            pool.streams.clear();
            pool = null;
        }
    }
}
