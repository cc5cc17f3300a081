/*
 * Adds to the read contract the registering of property sets at a path and the serializing of the
 * whole file to an output stream.
 */
package com.seltatec.ole;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An OLE2 compound file being built; its root is a WritableStorageEntry.
 */
public interface WritableOleFileSystem extends IOleFileSystem {

    void addPropertySet(String path, PropertySet propertySet);

    void writeTo(OutputStream out) throws IOException;
}
