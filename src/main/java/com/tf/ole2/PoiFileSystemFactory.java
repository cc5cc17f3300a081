/*
 * Opens an OLE file system by handing the given read-only binary to PoiOleFileSystem; the session
 * argument is not used.
 */
package com.tf.ole2;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.IOleFileSystemFactory;

import java.io.IOException;

public class PoiFileSystemFactory implements IOleFileSystemFactory {

    @Override
    public IOleFileSystem openFileSystem(RoBinary input, DocumentSession session) throws IOException {
        return new PoiOleFileSystem(input);
    }

}
