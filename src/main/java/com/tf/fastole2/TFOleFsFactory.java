package com.tf.fastole2;

import com.tf.base.DebugFlag;
import com.seltatec.io.BinarySource;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.IWritableOleFileSystemFactory;
import com.seltatec.ole.WritableOleFileSystem;
import org.apache.poi.hpsf.ClassID;

import java.io.File;

/**
 * A factory for the {@link IOleFileSystem} implementations.
 *
 */
public class TFOleFsFactory implements IWritableOleFileSystemFactory {

    /**
     * {@inheritDoc}
     */
    public WritableOleFileSystem createWritableOleFileSystem() {
        // Builds an empty in-memory compound file whose only entry is the root storage, ready for
        // entries to be added.
        final DirectoryRecord rootNode = new DirectoryRecord();

        rootNode.name = "Root Entry";
        rootNode.type = 5;          // root storage
        rootNode.color = 1;         // black
        rootNode.size = 0;
        // -1 marks no child and no siblings, so the directory tree is empty.
        rootNode.child = -1;        // no entry
        rootNode.leftSibling = -1;
        rootNode.rightSibling = -1;
        rootNode.startSector = 0;
        rootNode.classId = new ClassID();

        // A null parent marks this entry as the root.
        DirectoryStorage rootEntry = new WritableDirectoryEntry(rootNode, null);

        WritableOleFileSystem rootFileSystem = new WritableOleFileSystemImpl(rootEntry);

        return rootFileSystem;
    }


    /**
     * Parse the OLE CFB file and then open a special {@link IOleFileSystem} implementation to use it.
     * <p>
     * The special {@link IOleFileSystem} implementation provide a fast random access to the streams in the CFB file.
     * @param srcfile
     *            the CFB file to parse
     * @param pack
     *            the session in which the opened file system is registered.
     */
    public IOleFileSystem openFileSystem(final RoBinary srcfile, final BinarySource pack) {
        if (DebugFlag.isEnabled()) {
            DebugFlag.log("[TFOleFsFactory] Session Uri: " + pack.getUri());
        }

        // Only FileRoBinary sources are accepted; any other RoBinary throws ClassCastException
        // here.
        final File file = ((FileRoBinary)srcfile).srcFile;
        ReaderPool source = new ReaderPool(file);
        CompoundFileReader parser = new CompoundFileReader();
        DirectoryStorage rootStorage = parser.open(source);
        FileSystemBase fs = new FileSystemBase(rootStorage, source);
        // The file system is stored on the session under this key so other parts of the same
        // session can find it.
        pack.setAttribute("session.importFileSystem", fs);

        return fs;
    }
}
