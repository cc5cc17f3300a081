/*
 * Offers only static access; the private constructor keeps it from being instanced.
 */
package com.tf.common.filter.crypto;

/**
 * Gives the crypto session of the document being read: the decryptor of the last encrypted
 * document opened (EncryptedDocument), or null when none is.
 */
public final class CryptoManager {
    private CryptoManager() {
    }

    public static CryptoSession getSession() {
        Decryptor d = EncryptedDocument.getInstance();
        // A decryptor that is not a CryptoSession yields null, just as no document does.
        return d instanceof CryptoSession ? (CryptoSession) d : null;
    }
}
