/*
 * Passes its arguments straight to DifRun: the used count becomes sectorCount and the free count
 * becomes unusedCount.
 */
package com.tf.fastole2;

/**
 * A DIF run as the stream layout makes it.
 */
final class DifEntry extends DifRun {
    DifEntry(int firstFatSector, int usedCount, int freeCount, int nextDifSector) {
        super(firstFatSector, usedCount, freeCount, nextDifSector);
    }
}
