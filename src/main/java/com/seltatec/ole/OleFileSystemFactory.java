/*
 * Routes every openFileSystem call to one process-wide factory kept in a static field, set by
 * setShared or, on first use, created reflectively from the class named by the tfo.ole.factory
 * system property.
 */
package com.seltatec.ole;

import com.seltatec.io.RoBinary;
import com.seltatec.io.DocumentSession;

import java.io.IOException;

public class OleFileSystemFactory implements IOleFileSystemFactory {

    private static IOleFileSystemFactory shared;

    @Override
    public IOleFileSystem openFileSystem(RoBinary inputStream, DocumentSession session) throws IOException {
        // Delegates to the shared factory, loading it through getShared() on first use.
        return getShared().openFileSystem(inputStream, session);
    }

    public static void setShared(IOleFileSystemFactory shared) {
        OleFileSystemFactory.shared = shared;
    }

    public static IOleFileSystemFactory getShared() {
        if (shared == null) {
            try {
                String className = System.getProperty("tfo.ole.factory", "com.tf.ole2.PoiFileSystemFactory");
                setShared((IOleFileSystemFactory) OleFileSystemFactory.class.getClassLoader().loadClass(className).newInstance());
            } catch (Exception e) {
                // Any loading, cast or instantiation failure lands here; shared stays null, so the
                // next call tries again.
                throw new IllegalStateException("call setShared() first");
            }
        }
        return shared;
    }
}
