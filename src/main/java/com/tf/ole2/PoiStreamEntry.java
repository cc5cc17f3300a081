/*
 * Wraps an Apache POI DocumentEntry as a read-only OLE stream whose content can be read as an
 * InputStream or as a cached in-memory RoBinary; close releases that cached binary.
 */
package com.tf.ole2;

import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class PoiStreamEntry implements StreamEntry {

    private DocumentEntry document = null;
    private PoiStorageEntry parent = null;
    /**
     * Filled by the first getBinary call and reused afterwards.
     */
    private RoBinary binary = null;
    
    public PoiStreamEntry(DocumentEntry newEntry, PoiStorageEntry storageParent) {
        document = newEntry;
        parent = storageParent;
    }
    
    public final String getName() {
        return document.getName();
    }

    public final StorageEntry getParent() {
        return parent;
    }
    
    public final int getSize() {
        return document.getSize();
    }

    public final InputStream createInputStream() {
        try {
            return new DocumentInputStream(document);
        } catch (IOException ex) {
            // An IOException from opening the document is rethrown unchecked, since this method
            // declares none.
            throw new RuntimeException(ex);
        }
    }

    public final RoBinary getBinary() {
        if (binary == null) {
            InputStream is = null;
            ByteArrayOutputStream os = null;
            try {
                is = createInputStream();
                os = new ByteArrayOutputStream();
                // The whole document is copied into memory here; later calls skip this read and
                // return the same binary.
                IoUtil.copy(is, os);
                binary = RoBinary.fromBytes(os.toByteArray());
                if (is != null)
                    is.close();
                os.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return binary;
    }

    public final void close() {
        if (binary != null) {
            binary.close();
        }
    }

    public final boolean isStream() {
        return true;
    }

}
