/*
 * Per-thread reader state: the file plus a block cache tagged with the stream and the block range
 * it holds.
 */
package com.tf.fastole2;

import java.io.RandomAccessFile;

/**
 * One thread's handle on the compound file, with the buffer of the blocks it read last.
 */
final class FileHandle {
    final Thread thread;
    final RandomAccessFile file;
    byte[] buffer;
    /** The stream whose blocks the buffer holds. */
    VirtualStream owner;
    /**
     * Both start at -1, before any block is cached.
     */
    int firstBlock = -1;
    int lastBlock = -1;
    int bufferLength;

    FileHandle(Thread thread, RandomAccessFile file) {
        this.thread = thread;
        this.file = file;
    }

    /** Makes the buffer hold at least length bytes. */
    void require(int length) {
        // The buffer only grows. A larger one is allocated without copying, so its old contents
        // are lost and must be read again.
        if (buffer == null || buffer.length < length) {
            buffer = new byte[length];
        }
    }
}
