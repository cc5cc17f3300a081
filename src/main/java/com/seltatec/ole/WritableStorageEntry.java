/*
 * Storage that can grow by adding child storages or streams, copying entries from another tree,
 * and setting its class id.
 */
package com.seltatec.ole;

import com.seltatec.io.RoBinary;

/**
 * A storage that children can be added to.
 */
public interface WritableStorageEntry extends StorageEntry {

    WritableStorageEntry addStorageEntry(String name, byte[] clsid);

    StreamEntry addStreamEntry(String name, RoBinary data);

    WritableStorageEntry copyStorageFrom(StorageEntry source);

    StreamEntry copyStreamFrom(StreamEntry source);

    void setCLSID(byte[] clsid);
}
