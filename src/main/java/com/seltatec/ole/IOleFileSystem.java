/*
 * Read-side contract: a root storage to walk from and a dispose call that releases the file.
 */
package com.seltatec.ole;

/**
 * An OLE2 compound file opened for reading.
 */
public interface IOleFileSystem {

    StorageEntry getRoot();

    void dispose();
}
