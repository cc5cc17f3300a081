/*
 * Makes a fresh engine from the provider on every call, so calls share no cipher state.
 */
package com.tf.common.filter.crypto;

import com.seltatec.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decrypts the data of an encrypted document with its cipher provider: single blocks (records
 * of a presentation, the encrypted summary) and the encrypted package (an 8-byte plain length,
 * then the cipher text).
 */
public class FilterStream {
    public final CipherProvider cipherProvider;

    public FilterStream(CipherProvider cipherProvider) {
        this.cipherProvider = cipherProvider;
    }

    /** Decrypts data that was encrypted from its start with the key of that block. */
    public byte[] decrypt(byte[] data, int block) {
        CipherMode engine = cipherProvider.createEngine();
        engine.init(false, cipherProvider.createParameters(block));
        byte[] out = new byte[data.length];
        engine.processBytes(data, 0, data.length, out, 0);
        return out;
    }

    /** Decrypts an EncryptedPackage stream into the plain package. */
    public RoBinary decrypt(InputStream in) throws IOException {
        // A limit of 8 is enough, since only two 4-byte fields go through the reader; the rest is
        // read from in directly.
        DocumentReader reader = new DocumentReader(in, 8);
        // Low word first: bytes 10 00 00 00 00 00 00 00 give 16.
        long size = reader.readUInt() | (reader.readUInt() << 32);
        ByteArrayOutputStream cipherText = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            cipherText.write(buf, 0, n);
        }
        // The whole cipher text is decrypted at once with block 0's parameters.
        byte[] plain = decrypt(cipherText.toByteArray(), 0);
        // Bytes past the declared size are cut off: 112 decrypted bytes with size 100 leave 100. A
        // size at or above the length keeps everything.
        if (size < plain.length) {
            byte[] cut = new byte[(int) size];
            System.arraycopy(plain, 0, cut, 0, cut.length);
            plain = cut;
        }
        return RoBinary.fromBytes(plain);
    }
}
