/*
 * Lets a sector block implement either name of each operation pair, with the other name forwarding
 * to it.
 */
package com.tf.fastole2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A run of sectors of the compound file being written. The writers name their two operations
 * writeTo/dump or write/print; a block implements one name of each pair, and the other hands on
 * to it.
 */
interface Block extends StorageBlock {

    void dump();

    default void print() {
        dump();
    }

    /**
     * write and writeTo each call the other, so a block that overrides neither recurses until the
     * stack overflows. dump is abstract, so print always reaches a real implementation.
     */
    default void write(OutputStream out) throws IOException {
        writeTo(out);
    }

    default void writeTo(OutputStream out) throws IOException {
        write(out);
    }
}
