/*
 * Wraps a stream so that closing the wrapper does not reach the stream it wraps.
 */
package com.tf.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream whose close() leaves the wrapped stream open, so that a parser that closes its input
 * cannot close a ZipInputStream it reads one entry of (ShowShapeFilter.readTableXml);
 * closeUnderlying() closes the wrapped stream when the caller is done.
 */
public class NonClosingInputStream extends FilterInputStream {

    public NonClosingInputStream(InputStream in) {
        super(in);
    }

    /**
     * Closing is a no-op, so try-with-resources or a parser's own close leaves the wrapped stream
     * readable.
     */
    @Override
    public void close() {
        // the wrapped stream stays open
    }

    /**
     * The only path that closes the wrapped stream; the owner must call it, or the stream stays
     * open.
     */
    public void closeUnderlying() throws IOException {
        in.close();
    }
}
