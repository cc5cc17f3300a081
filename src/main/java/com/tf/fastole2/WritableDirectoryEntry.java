/*
 * Builds a writable, in-memory tree of compound-file directory entries. Each add call creates a
 * fresh DirectoryRecord, links it under this entry's record with addChild and wraps it in a new
 * entry appended to children, so the record tree and the entry tree grow together. The copy
 * methods rebuild a readable storage tree under this entry by going through those same add calls,
 * handing each stream's binary to addStreamEntry.
 */
package com.tf.fastole2;

import com.seltatec.io.RoBinary;
import com.seltatec.ole.Entry;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;
import com.seltatec.ole.WritableStorageEntry;
import org.apache.poi.hpsf.ClassID;

/**
 * This class is an implementation of {@link WritableStorageEntry}.
 *
 */
public final class WritableDirectoryEntry extends DirectoryStorage implements WritableStorageEntry {

    WritableDirectoryEntry(DirectoryRecord n, StorageEntry p) {
        super(n, p);
    }

    /*
     * (non-Javadoc)
     * @see WritableStorageEntry#addStorageEntry(java.lang.String, byte[])
     */
    public final WritableStorageEntry addStorageEntry(String name, byte[] clsid) {
        // A new storage record has no child and no siblings, which -1 marks, and starts at sector
        // 0. Its class id is read from clsid starting at offset 0.
        DirectoryRecord newNode = new DirectoryRecord();
        newNode.name = name;
        newNode.type = 1;           // storage
        newNode.color = 1;          // black
        newNode.size = 0;
        newNode.child = -1;         // no entry
        newNode.leftSibling = -1;
        newNode.rightSibling = -1;
        newNode.startSector = 0;
        newNode.classId = new ClassID(clsid, 0);

        // The record and the entry must both be added so that the directory records and the
        // children list describe the same tree.
        this.node.addChild(newNode);
        WritableDirectoryEntry newEntry = new WritableDirectoryEntry(newNode, this);
        this.children.add(newEntry);

        return newEntry;
    }

    /*
     * (non-Javadoc)
     * @see WritableStorageEntry#addStreamEntry(java.lang.String, RoBinary)
     */
    @Override
    public final StreamEntry addStreamEntry(String name, RoBinary data) {
        // The record's size is the binary's length at the moment this method is called.
        int length = data.length();

        DirectoryRecord newNode = new DirectoryRecord();
        newNode.name = name;
        newNode.type = 2;           // stream
        newNode.color = 1;          // black
        newNode.size = length;
        newNode.child = -1;         // no entry
        newNode.leftSibling = -1;
        newNode.rightSibling = -1;
        newNode.startSector = 0;
        newNode.classId = new ClassID();

        this.node.addChild(newNode);
        StreamEntry2 newEntry = new StreamEntry2(newNode, this, data);
        this.children.add(newEntry);

        return newEntry;
    }

    /*
     * (non-Javadoc)
     * @see WritableStorageEntry#copyStorageFrom(StorageEntry)
     */
    @Override
    public final WritableStorageEntry copyStorageFrom(StorageEntry e) {
        // The storage is created first and each child is then added through the new entry. Nested
        // storages are therefore copied depth-first, with every level placed under its own copy.
        WritableStorageEntry entry = addStorageEntry(e.getName(), e.getCLSID());

        String[] entries = e.getEntryNames();

        for (int i = 0; i < entries.length; i++) {
            String n = entries[i];
            Entry child = e.getEntry(n);
            if (child.isStream()) {
                entry.copyStreamFrom((StreamEntry)child);
            } else {
                entry.copyStorageFrom((StorageEntry)child);
            }
        }
        return entry;
    }

    /*
     * (non-Javadoc)
     * @see WritableStorageEntry#copyStreamFrom(StreamEntry)
     */
    @Override
    public final StreamEntry copyStreamFrom(StreamEntry e) {
        return addStreamEntry(e.getName(), e.getBinary());
    }

    /*
     * (non-Javadoc)
     * @see WritableStorageEntry#setCLSID(byte[])
     */
    @Override
    public final void setCLSID(byte[] data) {
        // Replaces only the class id on this entry's record, reading it from data starting at
        // offset 0.
        this.node.classId = new ClassID(data, 0);
    }
}
