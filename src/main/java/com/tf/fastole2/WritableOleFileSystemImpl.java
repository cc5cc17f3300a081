/*
 * Serializes an in-memory directory tree into compound-file bytes. writeTo flattens every entry
 * from the root and links the siblings of each storage. It then lays the entries out into blocks
 * behind a default header and writes those blocks in order through a buffered stream.
 * addPropertySet stores a property set as a stream directly under the root.
 */
package com.tf.fastole2;

import com.tf.base.DebugFlag;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class WritableOleFileSystemImpl extends FileSystemBase implements
        WritableOleFileSystem {
    
    WritableOleFileSystemImpl(DirectoryStorage root) {
        super(root);
    }

    /**
     * {@inheritDoc}
     */
    public final void addPropertySet(String path, PropertySet propset) {
        // The cast requires the root to be a WritableStorageEntry. The path becomes the name of a
        // single entry and is not split into parts.
        WritableStorageEntry root = (WritableStorageEntry)getRoot();
        root.addStreamEntry(path, propset.createRoBinary());
    }

    /*
     * (non-Javadoc)
     * @see WritableOleFileSystem#writeTo(java.io.OutputStream)
     */
    @Override
    public final void writeTo(OutputStream fout) {
        try {
            DirectoryTreeLinker linker = new DirectoryTreeLinker();
            DirectoryStorage rootEntry = this.rootStorage;

            // A null root raises IllegalArgumentException, which the catch below prints and
            // rethrows.
            if (rootEntry == null) {
                throw new IllegalArgumentException("The Root Entry is null!!");
            }

            List<OleEntry> flattenedEntries = new ArrayList<OleEntry>();
            linker.flatten(flattenedEntries, rootEntry);

            // Siblings are linked only after the whole tree is flattened and before layout, so
            // layout works on records that are already linked.
            for(OleEntry entry : flattenedEntries) {
                if (entry instanceof DirectoryStorage) {
                    DirectoryTreeLinker.linkSiblings((DirectoryStorage)entry);
                }
            }

            CompoundHeader header = CompoundHeader.createDefault();
            StreamLayout layout = new StreamLayout(header);
            // The root record must be set before layout() runs.
            layout.root = rootEntry.getNode();
            layout.layout(flattenedEntries);

            // bout is flushed but never closed, so fout stays open for the caller.
            BufferedOutputStream bout = new BufferedOutputStream(fout);
            for (StorageBlock block : (List<StorageBlock>) layout.blocks) {
                if (DebugFlag.isEnabled()) {
                    block.print();
                }

                block.write(bout);
            }

            bout.flush();

        } catch (IOException ioex) {
            ioex.printStackTrace();
            // I/O failures reach the caller; every other exception is printed and also reaches
            // the caller.
            throw sneakyThrow(ioex);

        } catch (Exception ex) {
            ex.printStackTrace();
            // The original exception is rethrown unchanged, even when it is a checked one.
            throw sneakyThrow(ex);
        }

    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
