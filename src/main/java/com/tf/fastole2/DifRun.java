/*
 * Immutable values describing one DIF sector for the writer.
 */
package com.tf.fastole2;

/**
 * One DIF sector being written: the FAT sectors it lists, its unused slots and the next DIF
 * sector (-2 at the end).
 */
class DifRun {
    /**
     * firstSector and sectorCount give the listed FAT sectors as a run that starts at firstSector.
     */
    final int firstSector;
    final int sectorCount;
    final int unusedCount;
    final int nextSector;

    DifRun(int firstSector, int sectorCount, int unusedCount, int nextSector) {
        this.firstSector = firstSector;
        this.sectorCount = sectorCount;
        this.unusedCount = unusedCount;
        this.nextSector = nextSector;
    }
}
