package com.tf.show.filter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a presentation to a DocumentSession. Implementations have a public constructor taking a
 * DocumentSession (see ShowWriterFactory).
 */
public interface ShowWriter {

    /** Whether the document can be written in this writer's format. */
    boolean canWrite() throws IOException;

    /** Writes the document to out. */
    void write(OutputStream out) throws IOException;
}
