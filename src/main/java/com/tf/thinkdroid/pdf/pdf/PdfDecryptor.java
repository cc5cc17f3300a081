/*
 * Transforms one object's stream: the constructor derives the object key, and the first read or
 * peek pulls the whole source, decrypts or encrypts it into data, and serves bytes from there.
 * reset drops the buffer, so the next read works through the source again. Static helpers provide
 * message digests, the RC4 key schedule and keystream, and AES block steps whose CBC chaining
 * lives in the caller's state object.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts (or, with encrypting set, encrypts) one object's stream with the standard security
 * handler's ciphers (PDF 1.7, 7.6.2): RC4, or AES in CBC mode with the IV in the first 16 bytes.
 * Also holds the digest and block cipher steps the password checks use.
 */
public final class PdfDecryptor extends FilterStream {
    /**
     * Algorithm selectors passed to the constructor.
     */
    static final int CRYPT_RC4 = 0;
    static final int CRYPT_AES = 1;
    static final int CRYPT_AES256 = 2;

    private final int algorithm;
    private final byte[] objKey;
    private final int objKeyLength;
    /**
     * Read once by decodeAll, so it must be set before the first read or peek.
     */
    boolean encrypting;
    private RC4State rc4;
    private AesState aes;
    /**
     * Null until the first read; pos is the next unread index into it.
     */
    private byte[] data;
    private int pos;

    PdfDecryptor(PdfStream source, byte[] fileKey, int algorithm, int keyLength, int objNum, int objGen) {
        super(source);
        this.algorithm = algorithm;
        // AES-256 uses the file key directly; a file key shorter than 32 bytes leaves the
        // remaining key bytes zero.
        if (algorithm == CRYPT_AES256) {
            objKey = new byte[32];
            System.arraycopy(fileKey, 0, objKey, 0, Math.min(32, keyLength));
            objKeyLength = 32;
        } else {
            // key = MD5(file key, object number (3 bytes), generation (2 bytes) [, "sAlT"])
            byte[] in = new byte[keyLength + 9];
            System.arraycopy(fileKey, 0, in, 0, keyLength);
            // Low three bytes of the object number and low two bytes of the generation, least
            // significant first: object 0x012345 gives 45 23 01.
            in[keyLength] = (byte) objNum;
            in[keyLength + 1] = (byte) (objNum >> 8);
            in[keyLength + 2] = (byte) (objNum >> 16);
            in[keyLength + 3] = (byte) objGen;
            in[keyLength + 4] = (byte) (objGen >> 8);
            int n = keyLength + 5;
            if (algorithm == CRYPT_AES) {
                in[n++] = 's';
                in[n++] = 'A';
                in[n++] = 'l';
                in[n++] = 'T';
            }
            objKey = new byte[16];
            md5(in, n, objKey);
            // The usable key length is keyLength + 5, capped at 16: a 5-byte file key gives a
            // 10-byte object key.
            objKeyLength = Math.min(keyLength + 5, 16);
        }
    }

    @Override
    public final void reset() {
        // Clearing data makes the next read rebuild the buffer from the start, with a fresh RC4
        // state.
        source.reset();
        data = null;
        pos = 0;
    }

    private void decodeAll() {
        if (data != null) {
            return;
        }
        // The whole stream is buffered in memory before anything is transformed.
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        int c;
        while ((c = source.readChar()) != -1) {
            in.write(c);
        }
        byte[] bytes = in.toByteArray();
        try {
            // RC4 is symmetric, so the same keystream loop serves both directions.
            if (algorithm == CRYPT_RC4) {
                rc4 = new RC4State();
                rc4Init(objKey, objKeyLength, rc4);
                data = new byte[bytes.length];
                for (int i = 0; i < bytes.length; i++) {
                    data[i] = rc4DecryptByte(rc4, bytes[i]);
                }
            } else {
                SecretKeySpec key = new SecretKeySpec(objKey, 0, objKeyLength, "AES");
                if (encrypting) {
                    // a random IV is not needed for the rewritten objects: a fixed one from the key
                    byte[] iv = new byte[16];
                    md5(objKey, objKeyLength, iv);
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(iv));
                    byte[] enc = cipher.doFinal(bytes);
                    data = new byte[16 + enc.length];
                    System.arraycopy(iv, 0, data, 0, 16);
                    System.arraycopy(enc, 0, data, 16, enc.length);
                } else if (bytes.length < 32 || bytes.length % 16 != 0) {
                    PdfLog.log(getPosition(), "Bad AES-encrypted data length");
                    data = new byte[0];
                } else {
                    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                    cipher.init(Cipher.DECRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(bytes, 0, 16));
                    byte[] dec = cipher.doFinal(bytes, 16, bytes.length - 16);
                    // PKCS#5 padding: 1..16 bytes of the pad length
                    int pad = dec.length > 0 ? dec[dec.length - 1] & 0xff : 0;
                    // A last byte outside 1..16 is not treated as padding, and every byte is kept.
                    int n = pad >= 1 && pad <= 16 ? dec.length - pad : dec.length;
                    data = new byte[n];
                    System.arraycopy(dec, 0, data, 0, n);
                }
            }
        } catch (GeneralSecurityException e) {
            PdfLog.log(getPosition(), "Decryption failed: " + e.getMessage());
            data = new byte[0];
        }
        pos = 0;
    }

    @Override
    final int read() {
        decodeAll();
        return pos < data.length ? data[pos++] & 0xff : -1;
    }

    @Override
    final int peek() {
        decodeAll();
        return pos < data.length ? data[pos] & 0xff : -1;
    }

    /** All the stream's bytes, decrypted (or encrypted). */
    final byte[] readAllBytes() {
        decodeAll();
        // Returns only the bytes from pos onward and leaves the stream at its end.
        byte[] out = new byte[data.length - pos];
        System.arraycopy(data, pos, out, 0, out.length);
        pos = data.length;
        return out;
    }

    final byte[] getDecryptedBytes() {
        decodeAll();
        // Returns the whole internal buffer itself, from the start and regardless of pos, without
        // copying it or moving pos.
        return data;
    }

    // ---- digests ----

    private static void digest(String name, byte[] msg, int len, byte[] out) {
        // out must be large enough for the digest: 16, 32, 48 or 64 bytes for MD5, SHA-256,
        // SHA-384 and SHA-512.
        try {
            MessageDigest md = MessageDigest.getInstance(name);
            md.update(msg, 0, len);
            byte[] d = md.digest();
            System.arraycopy(d, 0, out, 0, d.length);
        } catch (GeneralSecurityException e) {
            // A missing algorithm is turned into an unchecked InternalException.
            throw new InternalException(name + " unavailable");
        }
    }

    static void md5(byte[] msg, int len, byte[] out) {
        digest("MD5", msg, len, out);
    }

    static void sha256(byte[] msg, int len, byte[] out) {
        digest("SHA-256", msg, len, out);
    }

    static void sha384(byte[] msg, int len, byte[] out) {
        digest("SHA-384", msg, len, out);
    }

    static void sha512(byte[] msg, int len, byte[] out) {
        digest("SHA-512", msg, len, out);
    }

    // ---- RC4 ----

    static void rc4Init(byte[] key, int keyLen, RC4State state) {
        // RC4 key schedule; the first keyLen key bytes are repeated cyclically over the 256 steps.
        for (int i = 0; i < 256; i++) {
            state.s[i] = (byte) i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + (state.s[i] & 0xff) + (key[i % keyLen] & 0xff)) & 0xff;
            byte t = state.s[i];
            state.s[i] = state.s[j];
            state.s[j] = t;
        }
        state.x = 0;
        state.y = 0;
    }

    /**
     * Advances the keystream by one byte and XORs it with c; the same call encrypts.
     */
    static byte rc4DecryptByte(RC4State state, byte c) {
        state.x = (state.x + 1) & 0xff;
        state.y = (state.y + (state.s[state.x] & 0xff)) & 0xff;
        byte t = state.s[state.x];
        state.s[state.x] = state.s[state.y];
        state.s[state.y] = t;
        return (byte) (c ^ state.s[((state.s[state.x] & 0xff) + (state.s[state.y] & 0xff)) & 0xff]);
    }

    // ---- AES blocks (CBC done here, the cipher used per block) ----

    private static void init(AesState state, byte[] key, int len, int mode) {
        try {
            // Each call handles a single block; chaining through state.iv is done by the block
            // methods.
            state.cipher = Cipher.getInstance("AES/ECB/NoPadding");
            state.cipher.init(mode, new SecretKeySpec(key, 0, len, "AES"));
        } catch (GeneralSecurityException e) {
            throw new InternalException("AES unavailable");
        }
        // bufIdx 16 marks the buffer as empty.
        state.bufIdx = 16;
    }

    /** AES-128 key set-up; decrypt chooses the direction. */
    static void aesKeyExpansion(AesState state, byte[] key, boolean decrypt) {
        init(state, key, 16, decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE);
    }

    /** CBC-encrypts the 16 bytes at in[offset] into state.buf (and the chain). */
    static void aesEncryptBlock(AesState state, byte[] in, int offset) {
        // state.iv must hold the previous ciphertext block (or the IV) before the first call; each
        // output block becomes the next IV.
        byte[] x = new byte[16];
        for (int i = 0; i < 16; i++) {
            x[i] = (byte) (in[offset + i] ^ state.iv[i]);
        }
        try {
            state.cipher.doFinal(x, 0, 16, state.buf, 0);
        } catch (GeneralSecurityException e) {
            throw new InternalException("AES failed");
        }
        System.arraycopy(state.buf, 0, state.iv, 0, 16);
        state.bufIdx = 0;
    }

    /** AES-256 decryption key set-up. */
    static void aes256KeyExpansion(DigestState state, byte[] key) {
        init(state, key, 32, Cipher.DECRYPT_MODE);
    }

    /**
     * CBC-decrypts the 16 bytes at in[offset] into state.buf; with last, the padding count is
     * taken off (bufIdx then marks where the data starts).
     */
    static void aes256DecryptBlock(DigestState state, byte[] in, boolean last, int offset) {
        byte[] out = new byte[16];
        try {
            state.cipher.doFinal(in, offset, 16, out, 0);
        } catch (GeneralSecurityException e) {
            throw new InternalException("AES failed");
        }
        for (int i = 0; i < 16; i++) {
            state.buf[i] = (byte) (out[i] ^ state.iv[i]);
        }
        // The ciphertext block just decrypted becomes the chaining value for the next one.
        System.arraycopy(in, offset, state.iv, 0, 16);
        state.bufIdx = 0;
        if (last) {
            // The pad count comes from the last byte; an out-of-range value is treated as 16,
            // meaning the block has no data. With n = 4, bytes 0–11 move to 4–15 and bufIdx is 4.
            int n = state.buf[15] & 0xff;
            if (n < 1 || n > 16) {
                n = 16;
            }
            // move the data to the end of buf
            for (int i = 15; i >= n; i--) {
                state.buf[i] = state.buf[i - n];
            }
            state.bufIdx = n;
        }
    }
}
