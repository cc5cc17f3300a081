/*
 * Represents a PDF stream as its dictionary plus raw data bytes, built either empty or from a
 * parsed PdfStream. write emits the dictionary, then the bytes between the stream and endstream
 * keywords. It encrypts those bytes first when the writer's encoder has encryption turned on.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PdfStream;

import java.io.DataOutput;
import java.io.IOException;

final public class StreamObject extends PdfObject {

    DictionaryObject dictionary;

    byte[] data;

    long length = 0;

    @Override
    final public void write(DataOutput os, PdfStringWriter enc) throws IOException {
        // With encryption on, the encrypted bytes are written while the stored bytes stay plain.
        byte[] out_data = data != null ? data : new byte[0];
        // enc must be non-null here. Encryption uses the writer's current object number and
        // generation, and /Length is then set to the size of the bytes actually written. Without
        // encryption, the /Length copied from the source is kept as it is.
        if(enc.encoder.encrypted){
            byte[] encrypted_data;
            byte[] decrypted_data = out_data;

            encrypted_data = enc.encoder.encryptBytes(decrypted_data,
                    enc.objectId, enc.generation);

            out_data = encrypted_data;
            dictionary.put("/Length", new IntegerObject(out_data.length));
        }

        dictionary.write(os, enc);
        os.writeBytes("\nstream\n");
        // Writes no bytes if data is still null, as it is for a new stream or a source with no
        // usable /Length.
        os.write(out_data, 0, out_data.length);
        os.writeBytes("\nendstream\n");
    }

    StreamObject(Object obj) {
        super(obj);

        if (obj == null) {
            dictionary = new DictionaryObject(null);

        } else if (obj instanceof PdfStream) {
            PdfStream in_stream = (PdfStream)obj;

            dictionary = new DictionaryObject(in_stream.getDict());

            // Only a /Length that resolves to an Integer above 0 causes bytes to be read; any
            // other value leaves data null.
            Object length_tmp = in_stream.getDict().resolve("/Length");
            int length = 0;
            if (length_tmp instanceof Integer)
                length = ((Integer)length_tmp).intValue();

            if (length > 0) {
                data = new byte[length];
                // A failed read is ignored, so data keeps its full length and any bytes the read
                // did not fill stay at zero.
                try {
                    in_stream.readBytes(data, 0, length);
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    final public String toString() {
        // Returns null for missing or empty data, or when decoding fails; otherwise it decodes the
        // bytes as UTF-8.
        if(data==null || data.length<=0){
            return null;
        }
        try {
            return new String(data, "UTF-8").toString();
        } catch(Exception e){
            return null;
        }
    }
}
