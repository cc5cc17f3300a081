/*
 * Writes PDF output bytes into an in-memory buffer while counting them, so position gives the
 * offset of the next byte when base is the offset at which the buffer starts.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final public class PdfStreamWriter {
    final ObjWriter writer;

    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buffer);
    private int count = 0;
    private int base = 0;

    public PdfStreamWriter(ObjWriter owt) {
        writer = owt;
    }

    public PdfStreamWriter(ObjWriter owt, int b) {
        writer = owt;
        base = b;
    }

    int position() {
        return base + count;
    }

    public final void writeByte(int i) throws IOException {
        out.writeByte(i);
        count += 1;
    }

    public final void writeString(String string) throws IOException {
        // writeBytes writes one byte per char, the low eight bits, so the count rises by the
        // string length.
        out.writeBytes(string);
        count += string.length();
    }

    public final void writeBytes(byte[] byteArray) throws IOException {
        out.write(byteArray);
        count += byteArray.length;
    }

    public final void writeInt(int num) throws IOException {
        // Numbers go out as decimal text, so -42 writes three bytes.
        String str = Integer.toString(num);
        out.writeBytes(str);
        count += str.length();
    }
}
