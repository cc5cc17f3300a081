/*
 * Wraps a parsed root storage and the pool of file handles its streams read from; dispose closes
 * the entries and every pooled file and clears both references, so a second dispose does nothing
 * and getRoot then returns null.
 */
package com.tf.fastole2;

import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.StorageEntry;

import java.io.IOException;

/**
 * the class provides an API to create/parse a Compound TFRoDocument File.
 *
 */
public class OleFileSystem implements IOleFileSystem {

    protected OleStorage root;
    private ReaderPool pool;

    OleFileSystem(OleStorage root) {
        this(root, null);
    }

    OleFileSystem(OleStorage root, ReaderPool pool) {
        this.root = root;
        this.pool = pool;
    }

    /**
     * @see com.seltatec.ole.IOleFileSystem#getRoot()
     */
    @Override
    public StorageEntry getRoot() {
        return root;
    }

    /**
     * @see com.seltatec.ole.IOleFileSystem#dispose()
     */
    @Override
    public void dispose() {
        if (root != null) {
            root.closeChildren();
            root = null;
        }
        if (this.pool != null) {
            ReaderPool p = this.pool;
            FileHandle fh;
            //-- Close all of the streams
            for (int i = 0, to = p.streams.size(); i < to; i++) {
                fh = (FileHandle) p.streams.get(i);
                try {
                    fh.file.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            p.streams = null;
            this.pool = null;
        }
    }
}
