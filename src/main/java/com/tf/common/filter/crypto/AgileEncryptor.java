/*
 * Reads an agile encryption descriptor through Apache POI and, once a password checks out,
 * installs a stream that decrypts the package. The constructor buffers the descriptor and lets POI
 * parse it. verifyPassword must succeed before stream is set. AgileStream then splits the
 * ciphertext into fixed segments and derives an IV for each segment from the header's salt.
 */
package com.tf.common.filter.crypto;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import org.apache.poi.poifs.crypt.CryptoFunctions;
import org.apache.poi.poifs.crypt.EncryptionHeader;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.util.LittleEndianInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Agile encryption (EncryptionInfo 4.4, MS-OFFCRYPTO 2.3.4.10), read and keyed through Apache
 * POI; the package is decrypted in 4096-byte segments, each with its own IV.
 */
public class AgileEncryptor extends CryptoFilterBase {
    /**
     * Segment size in bytes; each segment's IV comes from its index, so this must match the size
     * used when encrypting.
     */
    private static final int SEGMENT = 4096;

    private final EncryptionInfo info;
    final DocumentSession source;

    /** in stands after the version and reserved fields: the XML descriptor follows. */
    public AgileEncryptor(InputStream in, DocumentSession source) throws IOException {
        this.source = source;
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // Eight fixed bytes go first, since in has already been read past them and POI parses the
        // header from its start.
        all.write(new byte[] {4, 0, 4, 0, 0x40, 0, 0, 0});
        byte[] buf = new byte[4096];
        int n;
        // Reads until the stream ends, so the whole descriptor is held in memory.
        while ((n = in.read(buf)) > 0) {
            all.write(buf, 0, n);
        }
        info = new EncryptionInfo(new LittleEndianInputStream(new ByteArrayInputStream(all.toByteArray())),
                EncryptionMode.agile);
    }

    @Override
    public boolean verifyPassword(String password) {
        try {
            org.apache.poi.poifs.crypt.Decryptor d = info.getDecryptor();
            if (!d.verifyPassword(password)) {
                return false;
            }
            // Only a verified password installs the stream, keyed by POI's secret key; a wrong
            // password leaves stream as it was.
            stream = new AgileStream(d.getSecretKey(), info.getHeader());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private static final class AgileStream extends FilterStream {
        private final SecretKey key;
        private final EncryptionHeader header;

        AgileStream(SecretKey key, EncryptionHeader header) {
            super(null);
            this.key = key;
            this.header = header;
        }

        private byte[] segment(byte[] data, int off, int len, int index) {
            // The segment index, written as four bytes with the low byte first, is the block key
            // from which the IV is made.
            byte[] blockKey = {(byte) index, (byte) (index >>> 8), (byte) (index >>> 16), (byte) (index >>> 24)};
            byte[] iv = CryptoFunctions.generateIv(header.getHashAlgorithm(), header.getKeySalt(), blockKey,
                    header.getBlockSize());
            try {
                Cipher c = CryptoFunctions.getCipher(key, header.getCipherAlgorithm(), header.getChainingMode(), iv,
                        Cipher.DECRYPT_MODE);
                // Only whole cipher blocks are decrypted; a trailing partial block is copied
                // unchanged.
                int whole = len - len % header.getBlockSize();
                byte[] out = new byte[len];
                if (whole > 0) {
                    c.doFinal(data, off, whole, out, 0);
                }
                System.arraycopy(data, off + whole, out, whole, len - whole);
                return out;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public byte[] decrypt(byte[] data, int block) {
            return segment(data, 0, data.length, block);
        }

        @Override
        public RoBinary decrypt(InputStream in) throws IOException {
            DocumentReader reader = new DocumentReader(in, 8);
            // The first eight bytes give the plaintext size, low word first.
            long size = reader.readUInt() | (reader.readUInt() << 32);
            ByteArrayOutputStream cipherText = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                cipherText.write(buf, 0, n);
            }
            byte[] data = cipherText.toByteArray();
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            // Segment i starts at byte i * 4096; 10000 bytes, for example, make segments 0 and 1
            // of 4096 bytes and segment 2 of 1808 bytes.
            for (int i = 0, off = 0; off < data.length; i++, off += SEGMENT) {
                plain.write(segment(data, off, Math.min(SEGMENT, data.length - off), i));
            }
            byte[] p = plain.toByteArray();
            // The decrypted data ends padded to a block, so it is cut to the stated size; a size
            // not smaller than the data keeps it all.
            if (size < p.length) {
                byte[] cut = new byte[(int) size];
                System.arraycopy(p, 0, cut, 0, cut.length);
                p = cut;
            }
            return RoBinary.fromBytes(p);
        }
    }
}
