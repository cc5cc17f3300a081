/*
 * Collects the bytes of an update in memory, writing through a DataOutputStream into a
 * ByteArrayOutputStream. Every write method adds the number of bytes written to offset, so offset
 * always equals the buffer's size.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The buffer the annotation writer writes an incremental update into; offset counts the bytes
 * written so far (the update's objects start at the file's length plus their offset here).
 */
final class PdfWriter {
    final AnnotObjWriter owner;
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    final DataOutputStream out = new DataOutputStream(buffer);
    int offset;

    PdfWriter(AnnotObjWriter owner) {
        this.owner = owner;
    }

    final void writeByte(int b) throws IOException {
        out.writeByte(b);
        offset += 1;
    }

    final void writeBytes(byte[] bytes) throws IOException {
        out.write(bytes);
        offset += bytes.length;
    }

    /** Writes the characters as bytes (their low byte). */
    final void writeString(String string) throws IOException {
        // Each character gives exactly one byte, so the string length is the byte count;
        // characters above 255 lose their high bits.
        out.writeBytes(string);
        offset += string.length();
    }

    /** Writes the decimal text of the number. */
    final void writeNumber(int number) throws IOException {
        // For example, -42 writes the three bytes "-42".
        writeString(Integer.toString(number));
    }
}
