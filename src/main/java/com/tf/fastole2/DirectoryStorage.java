/*
 * A storage entry that keeps its children in a list and answers lookups by a linear search on
 * names. It reads property sets from child streams. When closing, it walks down its subtree and
 * releases each stream's binary.
 */
package com.tf.fastole2;

import com.seltatec.ole.Entry;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;
import com.tf.ole2.PoiPropertySet;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A storage of a compound file, holding its child entries in the order they were added.
 */
public class DirectoryStorage extends OleEntry implements StorageEntry {

    /**
     * Filled through addEntry; insertion order is the order getEntryNames reports.
     */
    protected final List<OleEntry> children = new ArrayList<OleEntry>();

    DirectoryStorage(DirectoryRecord node, StorageEntry parent) {
        super(node, parent);
    }

    /**
     * Duplicate names are not checked; getEntry returns the first one added.
     */
    final void addEntry(OleEntry entry) {
        children.add(entry);
    }

    public Entry getEntry(String entryName) {
        for (int i = 0; i < children.size(); i++) {
            OleEntry e = children.get(i);
            // Matching is exact and case-sensitive; a missing name gives null.
            if (e.getName().equals(entryName)) {
                return e;
            }
        }
        return null;
    }

    public String[] getEntryNames() {
        String[] names = new String[children.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = children.get(i).getName();
        }
        return names;
    }

    public byte[] getCLSID() {
        // Without a class id, a new array of 16 zero bytes is returned on each call.
        return node.classId == null ? new byte[16] : node.classId.getBytes();
    }

    /** The property set in the child stream of that name, or null when absent or unreadable. */
    public PropertySet getPropertySet(IOleFileSystem system, String entryName) {
        Entry entry = getEntry(entryName);
        // A missing entry and a storage of that name both give null.
        if (!(entry instanceof StreamEntry)) {
            return null;
        }
        InputStream is = null;
        try {
            is = ((StreamEntry) entry).createInputStream();
            // The property set is built from the stream before the finally block closes it; any
            // failure is printed and yields null.
            return new PoiPropertySet(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            com.seltatec.io.IoUtil.closeQuietly(is);
        }
    }

    public boolean isStream() {
        return false;
    }

    /** Closes the streams below this storage. */
    void closeChildren() {
        // Depth first: a nested storage is closed before later siblings. Entries that are neither
        // storages nor StreamEntry2 are left alone.
        for (int i = 0; i < children.size(); i++) {
            OleEntry e = children.get(i);
            if (e instanceof DirectoryStorage) {
                ((DirectoryStorage) e).closeChildren();
            } else if (e instanceof StreamEntry2) {
                ((StreamEntry2) e).close();
            }
        }
    }
}
