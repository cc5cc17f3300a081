/*
 * Two-step output: write first, then commit to apply it or rollback to discard it.
 */
package com.tf.io;

import java.io.IOException;

/**
 * An output that takes effect only when committed: rollback leaves the target as it was.
 */
public interface CommittableStream {
    void commit() throws IOException;

    void rollback();
}
