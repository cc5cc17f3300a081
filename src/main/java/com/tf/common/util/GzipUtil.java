/*
 * Tests a binary for the gzip signature without decompressing it; anything shorter than two bytes
 * is never gzip.
 */
package com.tf.common.util;

import com.seltatec.io.RoBinary;

/**
 * Helpers on gzip data.
 */
public final class GzipUtil {
    private GzipUtil() {
    }

    /** Whether the binary starts with the gzip magic bytes 1F 8B. */
    public static boolean isGzipped(RoBinary binary) {
        return binary.length() >= 2 && (binary.byteAt(0) & 0xff) == 0x1f && (binary.byteAt(1) & 0xff) == 0x8b;
    }
}
