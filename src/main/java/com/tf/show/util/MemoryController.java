/*
 * Declares the single callback through which a holder of memory frees what it holds.
 */
package com.tf.show.util;

/**
 * Something that holds memory it can give back (cached bitmaps, unloaded slides); ShowMemoryManager
 * asks each registered controller to release when the heap runs low.
 */
public interface MemoryController {

    void releaseMemory();
}
