/*
 * Writes PDF literal strings in parentheses. The bytes are encrypted through the ObjectResolver
 * using the object number and generation given to the constructor, since PDF encryption keys each
 * string to its object.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.ObjectResolver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;

public final class PdfStringWriter {
    int objectId;
    int generation;
    ObjectResolver encoder;

    /**
     * Formats l as a PDF date with Locale.US and encrypts it only when the resolver's encrypted
     * flag is set. The text is built in a buffer first, so an IOException inside the try writes
     * "()" instead.
     */
    public final void writeNumber(long l, DataOutput stream) throws IOException {
        byte[] SEPARATOR = new byte[]{'(', ')'};
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            String string = PdfTextUtil.formatPdfDate(l, Locale.US);
            buffer.write(SEPARATOR[0]);
            buffer.write(this.encoder.encrypted ? this.encoder.encryptString(string, this.objectId, this.generation) : string.getBytes());
            buffer.write(SEPARATOR[1]);
            stream.write(buffer.toByteArray());
            return;
        }
        catch (IOException ex) {
            stream.write(SEPARATOR);
            return;
        }
    }

    public PdfStringWriter(ObjectResolver encoder, int objectId, int generation) {
        this.encoder = encoder;
        this.objectId = objectId;
        this.generation = generation;
    }

    /**
     * Unlike writeNumber, this always passes the text through encryptString, whatever the
     * encrypted flag says.
     */
    public final void writeString(String str, DataOutput stream) throws IOException {
        byte[] SEPARATOR = new byte[]{'(', ')'};
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            byte[] encrypted = this.encoder.encryptString(str, this.objectId, this.generation);
            buffer.write(SEPARATOR[0]);
            buffer.write(encrypted);
            buffer.write(SEPARATOR[1]);
            stream.write(buffer.toByteArray());
            return;
        }
        catch (IOException ex) {
            stream.write(SEPARATOR);
            return;
        }
    }
}
