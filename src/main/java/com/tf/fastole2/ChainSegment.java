/*
 * start and count repeat startSector and sectorCount under other names; both pairs always hold the
 * same values.
 */
package com.tf.fastole2;

/**
 * A chain record as the stream layout names its fields (start, count).
 */
final class ChainSegment extends ChainRecord {
    final int start;
    final int count;

    ChainSegment(byte type, int start, int count) {
        super(type, start, count);
        this.start = start;
        this.count = count;
    }
}
