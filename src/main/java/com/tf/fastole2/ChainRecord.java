/*
 * An immutable record of one sector run: the type code, the first sector and the number of
 * sectors. For example, (4, 10, 3) covers FAT sectors 10 to 12.
 */
package com.tf.fastole2;

/**
 * A run of consecutive sectors of one kind (1 stream, 2 mini stream, 3 mini stream container,
 * 4 FAT, 5 DIF, 6 mini FAT, 7 directory) for the FAT being written.
 */
class ChainRecord {
    final byte type;
    final int startSector;
    final int sectorCount;

    ChainRecord(byte type, int startSector, int sectorCount) {
        this.type = type;
        this.startSector = startSector;
        this.sectorCount = sectorCount;
    }
}
