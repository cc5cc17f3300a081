/*
 * One shared instance answers isLowMemory from the Runtime figures at the moment of each call;
 * nothing is cached.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Watches the heap for the image decoder: memory is low when less than a quarter of the most the
 * VM will give is left, and large images are then decoded at a coarser subsampling.
 */
final class MemoryMonitor {
    static final MemoryMonitor instance = new MemoryMonitor();

    private MemoryMonitor() {
    }

    final boolean isLowMemory() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        long max = runtime.maxMemory();
        // used is the allocated heap minus its free part. With max 256 MB and 200 MB used, 56 MB
        // is left, which is under the 64 MB quarter, so memory is low.
        return max - used < max / 4;
    }
}
