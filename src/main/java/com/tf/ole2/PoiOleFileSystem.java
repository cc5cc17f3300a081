package com.tf.ole2;

import com.tf.org.apache.poi.poifs.filesystem.n;
import com.tf.org.apache.poi.poifs.storage.d;
import com.tf.org.apache.poi.poifs.storage.g;
import com.tf.org.apache.poi.poifs.storage.j;
import com.tf.org.apache.poi.poifs.storage.o;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PoiOleFileSystem implements WritableOleFileSystem {

    private n fileSystem = null;
    private PoiStorageEntry root = null;

    public PoiOleFileSystem() {
        fileSystem = new n();
    }

    /**
     * Opens one stream from input and closes it once the file system has been built from it.
     */
    public PoiOleFileSystem(RoBinary input) throws IOException {
        InputStream is = input.openStream();
        fileSystem = new n(is);
        is.close();
    }

    /**
     * A root that getRoot already created stays cached and is not cleared here.
     */
    public void dispose() {
        fileSystem = null;
    }

    /**
     * The root wrapper is created once and cached, so repeated calls share one entry and its child
     * cache.
     */
    public StorageEntry getRoot() {
        if (root == null) {
            root = new PoiStorageEntry(fileSystem.a(), null);
        }
        return root;
    }

    // Lays out the small blocks, fills in the header and writes all blocks in order.
    public void writeTo(OutputStream output) throws IOException {
        n fs = fileSystem;

        fs.a.c();
        o bat1 = new o(fs.b, fs.a.b());
        d sdb = new d();

        // Each item of nonzero size gets a start block from sdb in this order. The write list
        // below repeats the same order after the header.
        List orderedList = new ArrayList();
        orderedList.addAll(fs.b);
        orderedList.add(fs.a);
        orderedList.add(bat1);
        orderedList.add(bat1.a);
        for (Iterator ordered = orderedList.iterator(); ordered.hasNext();) {
            com.tf.org.apache.poi.poifs.filesystem.a property = (com.tf.org.apache.poi.poifs.filesystem.a) ordered.next();

            int size = property.a();
            if (size != 0) {
                property.a(sdb.b(size));
            }
        }

        int startBlock = sdb.b();
        j header_block =
            new j();
        com.tf.org.apache.poi.poifs.storage.a bats[] = header_block
            .a(sdb.a_2.length,
               startBlock);

        int root_start = fs.a.a;
        header_block.a_2.a(root_start, header_block.d);
        startBlock = bat1.a.b;
        header_block.b.a(startBlock, header_block.d);
        // Rounds bat1.b up to whole groups of 16: 0 gives 0, 16 gives 1, 17 gives 2.
        startBlock = (bat1.b + 16 - 1) / 16;
        header_block.c.a(startBlock, header_block.d);

        // Header first, then the items in allocation order, then sdb and the blocks returned when
        // the header was set up.
        List allBlocks = new ArrayList();
        allBlocks.add(header_block);
        allBlocks.addAll(fs.b);
        allBlocks.add(fs.a);
        allBlocks.add(bat1);
        allBlocks.add(bat1.a);
        allBlocks.add(sdb);
        for (int i = 0; i < bats.length; i++) {
            allBlocks.add(bats[i]);
        }

        for (Iterator all = allBlocks.iterator(); all.hasNext();) {
            g block = (g) all.next();
            block.a(output);
        }
    }

        
    /**
     * Serializes the set into a new stream under the root. The temporary binary is closed once the
     * stream is stored.
     */
    public void addPropertySet(String name, PropertySet set) {
        WritableStorageEntry rootEntry = (WritableStorageEntry)getRoot();
        RoBinary binary = set.createRoBinary();
		rootEntry.addStreamEntry(name, binary);
        binary.close();
    }
}
