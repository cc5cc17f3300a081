/*
 * Adapts an Apache POI POIFSFileSystem to the WritableOleFileSystem interface. The file system
 * starts either empty or parsed from a binary, and its root directory is exposed as a lazily
 * created PoiStorageEntry. Property sets are serialized and stored as streams under that root, and
 * writeTo emits the whole file.
 */
package com.tf.ole2;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PoiOleFileSystem implements WritableOleFileSystem {

    private POIFSFileSystem fileSystem = null;
    private PoiStorageEntry root = null;

    public PoiOleFileSystem() {
        fileSystem = new POIFSFileSystem();
    }

    /**
     * POIFSFileSystem reads the whole input in its constructor, so the stream can be closed right
     * after.
     */
    public PoiOleFileSystem(RoBinary input) throws IOException {
        InputStream is = input.openStream();
        fileSystem = new POIFSFileSystem(is);
        is.close();
    }

    public void dispose() {
        fileSystem = null;
    }

    public StorageEntry getRoot() {
        // The wrapper is cached, so repeated calls return the same root along with its cache of
        // child entries.
        if (root == null) {
            root = new PoiStorageEntry(fileSystem.getRoot(), null);
        }
        return root;
    }

    // Lays out the blocks, fills in the header and writes all blocks in order (Apache POI).
    public void writeTo(OutputStream output) throws IOException {
        fileSystem.writeFilesystem(output);
    }

        
    public void addPropertySet(String name, PropertySet set) {
        WritableStorageEntry rootEntry = (WritableStorageEntry)getRoot();
        RoBinary binary = set.createRoBinary();
		rootEntry.addStreamEntry(name, binary);
        binary.close();
    }
}
