/*
 * Directory node of a compound-file tree: children found by name or listed, a class id, and
 * property-set lookup through an open file system.
 */
package com.seltatec.ole;

/**
 * A storage (directory) of an OLE2 compound file.
 */
public interface StorageEntry extends Entry {

    /** The child of that name, or null when there is none. */
    Entry getEntry(String entryName);

    String[] getEntryNames();

    byte[] getCLSID();

    /** The property set stored in the child stream of that name, or null. */
    PropertySet getPropertySet(IOleFileSystem system, String entryName);
}
