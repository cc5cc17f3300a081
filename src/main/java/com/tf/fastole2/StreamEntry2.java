/*
 * A stream entry backed by a RoBinary, which supplies its size, its input streams and the resource
 * released on close.
 */
package com.tf.fastole2;

import com.seltatec.io.RoBinary;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;

import java.io.InputStream;

/**
 * A stream of a compound file; its content is a binary read on demand from the file (or, when
 * writing, the binary given).
 */
public final class StreamEntry2 extends OleEntry implements StreamEntry {
    private final RoBinary binary;

    StreamEntry2(DirectoryRecord node, StorageEntry parent, RoBinary binary) {
        super(node, parent);
        this.binary = binary;
    }

    public int getSize() {
        // Without a binary, the size comes from the directory record.
        return binary != null ? binary.length() : node.size;
    }

    public InputStream createInputStream() {
        return binary.openStream();
    }

    public RoBinary getBinary() {
        return binary;
    }

    public void close() {
        // An entry without a binary has nothing to release; DirectoryStorage.closeChildren reaches
        // this method through the tree.
        if (binary != null) {
            binary.close();
        }
    }

    public boolean isStream() {
        return true;
    }
}
