package com.tf.fastole2;

final class SectorMath {

    /** Sectors of sectorSize bytes needed for size bytes. */
    static int sectorsFor(int size, int sectorSize) {
        return ceilDiv(size, sectorSize);
    }

    /** Bytes that fill size up to whole sectors. */
    static int paddingFor(int size, int sectorSize) {
        return paddingTo(size, sectorSize);
    }

    static int ceilDiv(int numerator, int denominator) {
        // Rounds up; e.g. ceilDiv(1300, 512) = 3.
        return numerator % denominator == 0
                ? numerator / denominator
                : numerator / denominator + 1;
    }

    /**
     * Bytes needed to reach the next multiple; e.g. paddingTo(1300, 512) = 236.
     */
    static int paddingTo(int value, int multiplier) {
        int m = value % multiplier;
        if (m == 0) {
            return 0;
        }
        return multiplier - m;
    }
}
