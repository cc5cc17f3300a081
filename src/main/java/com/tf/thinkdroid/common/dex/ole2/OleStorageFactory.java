/*
 * Creates a fresh writable OLE file system. It instantiates the factory class by name through
 * DexLoader and casts it to the writable factory interface.
 */
package com.tf.thinkdroid.common.dex.ole2;

import com.seltatec.ole.IWritableOleFileSystemFactory;
import com.seltatec.ole.WritableOleFileSystem;
import com.tf.thinkdroid.common.dex.DexLoader;

/**
 * Makes empty, writable OLE (compound file) file systems with the fast OLE factory
 * (com.tf.fastole2.TFOleFsFactory, loaded by name as it ships in the secondary code).
 */
public final class OleStorageFactory extends DexLoader {
    /**
     * Must name a class implementing IWritableOleFileSystemFactory; otherwise the cast fails with
     * a ClassCastException, which is not caught here.
     */
    static final String FACTORY_CLASS = "com.tf.fastole2.TFOleFsFactory";

    private OleStorageFactory() {
    }

    /**
     * @return a new empty in-memory file system (its root storage only)
     * @throws RuntimeException if the factory can't be loaded
     */
    public static WritableOleFileSystem createFileSystem() {
        try {
            // Each call instantiates a new factory; nothing is cached between calls.
            return ((IWritableOleFileSystemFactory) instantiate(FACTORY_CLASS)).createWritableOleFileSystem();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
