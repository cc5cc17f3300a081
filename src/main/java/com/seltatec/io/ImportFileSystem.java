/*
 * Single-method contract for releasing whatever a file system opened during import holds.
 */
package com.seltatec.io;

/**
 * A file system opened while importing a document (an OLE2 or zip container), kept as the session
 * attribute "session.importFileSystem" and disposed when the session closes.
 */
public interface ImportFileSystem {
    void dispose();
}
