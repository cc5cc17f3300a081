/*
 * Declares one operation: opening an IOleFileSystem from a RoBinary within a DocumentSession.
 */
package com.seltatec.ole;

import com.seltatec.io.RoBinary;
import com.seltatec.io.DocumentSession;

import java.io.IOException;

public interface IOleFileSystemFactory {
    
    public IOleFileSystem openFileSystem(RoBinary inputStream, DocumentSession session) throws IOException;
}
