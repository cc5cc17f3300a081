/*
 * Forwards each write to a wrapped stream and, on close, turns what was written into a RoBinary
 * stored in the public binary field, which stays null until close has run.
 */
package com.seltatec.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream that yields a RoBinary once closed
 * 
 */
public final class BinaryOutputStream extends OutputStream {
    private OutputStream out = null;
    public RoBinary binary = null;

    private File file = null;

    BinaryOutputStream(OutputStream out, File file) {
        this.out = out;
        this.file = file;
    }

    @Override
    public final void write(int b) throws IOException {
        this.out.write(b);
    }

    @Override
    public final void write(byte[] b, int off, int len) throws IOException {
        this.out.write(b, off, len);
    }

    @Override
    public final void close() throws IOException {
        this.out.close();
        // The test looks at the wrapped stream itself, so bytes come from memory only when out is
        // a ByteArrayOutputStream; any other stream leads to reading file instead.
        if (this.out instanceof ByteArrayOutputStream) {
            this.binary = RoBinary.fromBytes(((ByteArrayOutputStream) this.out).toByteArray());
        } else {
            this.binary = RoBinary.fromFile(this.file);
        }
    }
}
