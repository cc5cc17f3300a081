package com.tf.fastole2;

final class SectorMath {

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
