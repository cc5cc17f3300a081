/*
 * Base for the entries of the directory tree: each one wraps the DirectoryRecord it came from and
 * its parent storage, and takes its name from that record.
 */
package com.tf.fastole2;

import com.seltatec.ole.Entry;
import com.seltatec.ole.StorageEntry;

public abstract class OleEntry implements Entry {
    protected DirectoryRecord node;
    protected StorageEntry parent;

    OleEntry(DirectoryRecord node, StorageEntry parent) {
        this.node = node;
        this.parent = parent;
    }

    final DirectoryRecord getNode() {
        return this.node;
    }

    @Override
    public String getName() {
        return this.node.name;
    }

    public StorageEntry getParent() {
        return this.parent;
    }
}
