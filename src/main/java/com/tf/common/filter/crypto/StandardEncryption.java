/*
 * Parses the EncryptionInfo fields, then turns a password into a cipher provider and tests it
 * against the stored verifier. RC4 derives a new key for each block from the password hash and the
 * block index. AES derives one key through 50000 rounds of SHA-1 and uses it for every block. A
 * password is right when the SHA-1 of the decrypted verifier equals the first 20 bytes of the
 * decrypted verifier hash, and only then is stream set.
 */
package com.tf.common.filter.crypto;

import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Standard encryption of Office documents (MS-OFFCRYPTO 2.3.4/2.3.5): RC4 CryptoAPI (binary
 * presentations, a key per block) or AES (ECMA-376 standard encryption of OOXML packages). The
 * reader stands after the version fields of the EncryptionInfo.
 */
public class StandardEncryption extends CryptoFilterBase {
    private static final int ALG_RC4 = 0x6801;

    final boolean usePowerPoint;
    final boolean strict;
    final DocumentSession source;

    private final int algId;
    private final int keyBits;
    private final byte[] salt;
    private final byte[] encryptedVerifier;
    private final byte[] encryptedVerifierHash;

    public StandardEncryption(DocumentReader reader, boolean usePowerPoint, boolean strict, DocumentSession source)
            throws IOException {
        this.usePowerPoint = usePowerPoint;
        this.strict = strict;
        this.source = source;
        reader.readInt(); // flags
        int headerSize = reader.readInt();
        byte[] header = reader.readBytes(headerSize);
        // The header needs at least 20 bytes: the algorithm id sits at offset 8 and the key size
        // in bits at offset 16. Zero in either falls back to RC4, and to 40 bits for RC4 or 128
        // bits otherwise.
        int alg = le32(header, 8);
        int bits = le32(header, 16);
        this.algId = alg == 0 ? ALG_RC4 : alg;
        this.keyBits = bits == 0 ? (algId == ALG_RC4 ? 40 : 128) : bits;
        int saltSize = reader.readInt();
        this.salt = reader.readBytes(saltSize);
        this.encryptedVerifier = reader.readBytes(16);
        int hashSize = reader.readInt();
        // For AES the verifier hash is always read as 32 bytes, two 16-byte cipher blocks holding
        // the 20-byte SHA-1, whatever hashSize says.
        this.encryptedVerifierHash = reader.readBytes(algId == ALG_RC4 ? hashSize : 32);
    }

    private static int le32(byte[] b, int off) {
        return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
    }

    private static byte[] le32(int v) {
        return new byte[] {(byte) v, (byte) (v >>> 8), (byte) (v >>> 16), (byte) (v >>> 24)};
    }

    private static byte[] sha1(byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            for (byte[] p : parts) {
                md.update(p);
            }
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean verifyPassword(String password) {
        byte[] pwd = password.getBytes(StandardCharsets.UTF_16LE);
        // h0 = SHA-1(salt, UTF-16LE password) is the base of both key schemes.
        final byte[] h0 = sha1(salt, pwd);
        CipherProvider provider;
        if (algId == ALG_RC4) {
            final int keyBytes = keyBits / 8;
            provider = new CipherProvider() {
                public CipherMode createEngine() {
                    return new RC4Engine();
                }

                public InitParameter createParameters(long blockIndex) {
                    // The block key is SHA-1 of h0 and the little-endian block index, cut to
                    // keyBits/8 bytes. A 40-bit key fills 5 bytes of a 16-byte zero array.
                    byte[] h = sha1(h0, le32((int) blockIndex));
                    byte[] key = new byte[keyBytes == 5 ? 16 : keyBytes];
                    System.arraycopy(h, 0, key, 0, keyBytes);
                    return new KeyParameter(key);
                }
            };
        } else {
            byte[] h = h0;
            // Each round hashes the little-endian round number ahead of the previous hash.
            for (int i = 0; i < 50000; i++) {
                h = sha1(le32(i), h);
            }
            byte[] hFinal = sha1(h, le32(0));
            // Both 64-byte arrays get hFinal XORed into their first 20 bytes, and their two SHA-1
            // values are joined into 40 bytes. The key takes keyBits/8 of these; a 128-bit key
            // takes 16 bytes, all from the first hash.
            byte[] b1 = new byte[64];
            byte[] b2 = new byte[64];
            Arrays.fill(b1, (byte) 0x36);
            Arrays.fill(b2, (byte) 0x5c);
            for (int i = 0; i < hFinal.length; i++) {
                b1[i] ^= hFinal[i];
                b2[i] ^= hFinal[i];
            }
            byte[] x3 = new byte[40];
            System.arraycopy(sha1(b1), 0, x3, 0, 20);
            System.arraycopy(sha1(b2), 0, x3, 20, 20);
            final byte[] key = Arrays.copyOf(x3, keyBits / 8);
            provider = new CipherProvider() {
                public CipherMode createEngine() {
                    return new AesEcbEngine();
                }

                public InitParameter createParameters(long blockIndex) {
                    return new KeyParameter(key);
                }
            };
        }
        // One engine decrypts the verifier and then the hash in sequence, so for RC4 the hash uses
        // the key stream that follows the verifier's 16 bytes.
        CipherMode engine = provider.createEngine();
        engine.init(false, provider.createParameters(0));
        byte[] verifier = new byte[encryptedVerifier.length];
        engine.processBytes(encryptedVerifier, 0, verifier.length, verifier, 0);
        byte[] hash = new byte[encryptedVerifierHash.length];
        engine.processBytes(encryptedVerifierHash, 0, hash.length, hash, 0);
        byte[] expected = sha1(verifier);
        if (!Arrays.equals(expected, Arrays.copyOf(hash, 20))) {
            return false;
        }
        // A wrong password returns before here, leaving stream as it was.
        stream = new FilterStream(provider);
        return true;
    }
}
