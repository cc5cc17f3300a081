/*
 * Extends the read-side factory with creating an empty writable compound file and with opening one
 * against a BinarySource.
 */
package com.seltatec.ole;

import com.seltatec.io.BinarySource;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.IOException;

/**
 * A factory that can also build new compound files. It opens a file with any BinarySource (the
 * session the opened file system is registered in).
 */
public interface IWritableOleFileSystemFactory extends IOleFileSystemFactory {

    WritableOleFileSystem createWritableOleFileSystem();

    IOleFileSystem openFileSystem(RoBinary input, BinarySource source) throws IOException;

    /**
     * The cast selects the BinarySource overload; without it the call would resolve to this same
     * method and recurse forever.
     */
    default IOleFileSystem openFileSystem(RoBinary input, DocumentSession session) throws IOException {
        return openFileSystem(input, (BinarySource) session);
    }
}
