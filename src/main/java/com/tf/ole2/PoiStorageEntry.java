/*
 * Presents an Apache POI DirectoryEntry as a writable OLE storage whose children are
 * PoiStorageEntry or PoiStreamEntry objects linked back to this parent. getEntry builds these
 * wrappers on demand and caches them by name, while getEntryNames reads the live directory on each
 * call. The writing methods create POI directories and documents under this directory.
 * copyStorageFrom walks another storage tree recursively, using copyStreamFrom for streams and
 * itself for storages.
 */
package com.tf.ole2;

import org.apache.poi.hpsf.ClassID;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.Entry;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;
import com.seltatec.ole.WritableStorageEntry;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class PoiStorageEntry implements WritableStorageEntry {

    private DirectoryEntry directory = null;
    private PoiStorageEntry parent = null;
    /**
     * This stays null until the first successful getEntry lookup; entries created by
     * addStorageEntry or addStreamEntry are not put here.
     */
    private Map<String,Entry> children = null;
    
    PoiStorageEntry(DirectoryEntry newDirectory, PoiStorageEntry entryParent) {
        directory = newDirectory;
        parent = entryParent;
    }

    public final String getName() {
        return directory.getName();
    }

    public final StorageEntry getParent() {
        return parent;
    }

    
    public final Entry getEntry(String entryName) {
        // A cached wrapper is returned as it is, so repeated lookups of one name give the same
        // object.
        if (children != null && children.containsKey(entryName)) {
            return children.get(entryName);
        }
        
        org.apache.poi.poifs.filesystem.Entry entry = null;
        try {
            // POI signals an unknown name with FileNotFoundException, which leaves entry null.
            entry = directory.getEntry(entryName);
        } catch (FileNotFoundException ex) {
            // a missing entry is reported as null
        }
        if (entry == null) {
            return null;
        }

        if (children == null) {
            children = new HashMap<String,Entry>();
        }

        Entry e;
        // Entries for which isDirectoryEntry() is true are wrapped as storages. All others are wrapped as
        // streams.
        if (entry.isDirectoryEntry()) {
            e = new PoiStorageEntry((DirectoryEntry)entry, this);
        } else {
            e = new PoiStreamEntry((DocumentEntry)entry, this);
        }
        children.put(entryName, e);
        return e;
    }

    
    public final String[] getEntryNames() {
        Iterator iter = directory.getEntries();
        List sEntry = new ArrayList();
        while (iter.hasNext()) {
            sEntry.add(((org.apache.poi.poifs.filesystem.Entry)iter.next()).getName());
        }
        String[] names = new String[sEntry.size()];
        sEntry.toArray(names);
        return names;
    }

    public final byte[] getCLSID() {
        return directory.getStorageClsid().getBytes();
    }

    public final PropertySet getPropertySet(IOleFileSystem system, String entryName) {
        StreamEntry entry = (StreamEntry)getEntry(entryName);
        if (entry == null) {
            return null;
        }
        InputStream is = null;
        PropertySet ps = null;
        // Any exception while opening or parsing the stream is printed and leaves ps null, so
        // callers get null both for a missing entry and for unreadable data.
        try {
            is = entry.createInputStream();
            ps = new PoiPropertySet(is);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            IoUtil.closeQuietly(is);
        }
        return ps;
    }

    public final WritableStorageEntry addStorageEntry(String entryName, byte[] clsId) {
        DirectoryEntry subdirectory = null;
        try {
            // A failure to create the directory or set its class id is printed and reported as
            // null.
            subdirectory = directory.createDirectory(entryName);
            subdirectory.setStorageClsid(new ClassID(clsId, 0));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return new PoiStorageEntry(subdirectory, this);
    }

    public final StreamEntry addStreamEntry(String entryName, RoBinary binary) {
        InputStream is = binary.openStream();
        StreamEntry writable = storeStream(entryName, is);
        
        try {
            // Any IOException from closing this stream is ignored.
            is.close();
        } catch (IOException e) {}
        return writable;
    }
    
    private StreamEntry storeStream(String entryName, InputStream stream) {
        DocumentEntry writable = null;
        try {
            // createDocument consumes the stream; if it throws, writable stays null and the method
            // returns null, but if only the close afterwards fails, the created document is still
            // wrapped and returned.
            writable = directory.createDocument(entryName, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (writable == null) {
                return null;
            }
        }
        return new PoiStreamEntry(writable, this);
    }

    public final boolean isStream() {
        return false;
    }

    public final void setCLSID(byte[] clsId) {
        directory.setStorageClsid(new ClassID(clsId, 0));
    }

    public final WritableStorageEntry copyStorageFrom(StorageEntry src) {
        // For example, copying a storage A that holds stream s and storage B creates A under this
        // directory with A's CLSID, copies s into it, then recurses to build B inside A with its
        // own contents.
        WritableStorageEntry dest = addStorageEntry(src.getName(), src.getCLSID());
        String[] names = src.getEntryNames();
        for (int i = 0; i < names.length; i++) {
            Entry entry = src.getEntry(names[i]);
            if (entry.isStream()) {
                dest.copyStreamFrom((StreamEntry)entry);
            } else {
                dest.copyStorageFrom((StorageEntry)entry);
            }
        }
        return dest;
    }

    public final StreamEntry copyStreamFrom(StreamEntry src) {
        return addStreamEntry(src.getName(), src.getBinary());
    }

}
