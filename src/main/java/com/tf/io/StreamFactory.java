/*
 * Opens the paths named by a FileSource. Input is read through RoBinary.fromFile, and output is
 * written with a FileOutputStream on the same kind of path.
 */
package com.tf.io;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Opens files for the filters: input as a read-only binary, output as a stream.
 */
public final class StreamFactory {
    private StreamFactory() {
    }

    public static RoBinary openInput(FileSource source, DocumentSession session) {
        return RoBinary.fromFile(new File(source.path));
    }

    public static OutputStream openOutput(FileSource source) throws IOException {
        // A FileOutputStream truncates any existing file at the path; the caller owns the returned
        // stream and must close it.
        return new FileOutputStream(source.path);
    }
}
