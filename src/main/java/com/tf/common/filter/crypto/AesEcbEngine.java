/*
 * Wraps a JCE AES/ECB/NoPadding cipher behind CipherMode. init keys the cipher from a KeyParameter
 * and must run first. processBytes then transforms the whole 16-byte blocks and copies any tail
 * unchanged.
 */
package com.tf.common.filter.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in ECB mode without padding (ECMA-376 standard encryption); a trailing partial block is
 * passed through unchanged.
 */
public final class AesEcbEngine implements CipherMode {
    private Cipher cipher;

    public void init(boolean forEncryption, InitParameter params) {
        if (!(params instanceof KeyParameter)) {
            throw new IllegalArgumentException("AES needs a KeyParameter");
        }
        try {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(((KeyParameter) params).key, "AES"));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) {
        if (inOff + len > in.length) {
            throw new DataLengthException("input buffer too short");
        }
        if (outOff + len > out.length) {
            throw new DataLengthException("output buffer too short");
        }
        // Only full blocks go to the cipher, since NoPadding rejects a partial one; len 37, for
        // example, gives whole 32, and the last 5 bytes are copied as they are.
        int whole = len - len % 16;
        try {
            if (whole > 0) {
                // ECB handles blocks independently and doFinal leaves the cipher ready again, so
                // separate calls don't affect each other.
                cipher.doFinal(in, inOff, whole, out, outOff);
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        System.arraycopy(in, inOff + whole, out, outOff + whole, len - whole);
        return len;
    }

    public int getOutputSize(int len) {
        return len;
    }

    public int getUpdateOutputSize(byte[] in, int len) {
        return len - len % 16;
    }
}
