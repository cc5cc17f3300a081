/*
 * Gets the OLE file system factory by class name through DexLoader.instantiate and casts it to the
 * library interface.
 */
package com.tf.thinkdroid.common.dex.fastole2;

import com.seltatec.ole.IOleFileSystemFactory;
import com.tf.thinkdroid.common.dex.DexLoader;

/**
 * Loads the fast OLE (compound file) reader's factory, which ships in the secondary code.
 */
public final class FastOleFactoryLoader extends DexLoader {
    static final String FACTORY_CLASS = "com.tf.fastole2.TFOleFsFactory";

    private FastOleFactoryLoader() {
    }

    /**
     * @throws RuntimeException if the factory can't be loaded
     */
    public static IOleFileSystemFactory load() {
        try {
            return (IOleFileSystemFactory) instantiate(FACTORY_CLASS);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown unchecked, so callers need no checked exception handling
            // and see a RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
    }
}
