/*
 * Lays streams out one after another, adding one chain and one write block for each non-empty
 * stream.
 */
package com.tf.fastole2;

import java.util.ArrayList;
import java.util.List;

/**
 * Places streams one after the other in sectors of itemSize bytes (regular sectors, or mini
 * sectors inside the mini stream): each stream gets a chain of consecutive sectors and a block
 * that writes it padded to whole sectors.
 */
final class StreamPartition {
    final byte chainType;
    final int itemSize;
    int nextSector;
    /**
     * chains and blocks grow together, so index i in each belongs to the same stream.
     */
    final List chains = new ArrayList();
    final List blocks = new ArrayList();

    StreamPartition(byte chainType, int itemSize) {
        this.chainType = chainType;
        this.itemSize = itemSize;
    }

    @SuppressWarnings("unchecked")
    void add(StreamEntry2 stream) {
        int size = stream.getSize();
        DirectoryRecord record = stream.getNode();
        // An empty stream gets -2 as its start sector and takes no sectors, no chain and no block.
        if (size <= 0) {
            record.startSector = -2;
            return;
        }
        int count = SectorMath.sectorsFor(size, itemSize);
        record.startSector = nextSector;
        chains.add(new ChainSegment(chainType, nextSector, count));
        blocks.add(new StreamBlock(stream, SectorMath.paddingFor(size, itemSize)));
        // Example: with nextSector at 5 and a stream needing 2 sectors, the stream starts at 5,
        // gets the chain (type, 5, 2), and the next stream starts at 7.
        nextSector += count;
    }
}
