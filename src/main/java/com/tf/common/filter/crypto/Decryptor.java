/*
 * Implementations supply the core members, and every default method is another name for one of
 * them, with no logic of its own. Overriding a core member such as isPowerPoint or
 * hasEncryptionInfo therefore changes every alias that hands on to it.
 */
package com.tf.common.filter.crypto;

import com.seltatec.io.RoBinary;
import com.seltatec.ole.PropertySet;

import java.io.InputStream;

/**
 * Decryption of a password-protected Office document opened with its password (EncryptedDocument).
 * getType() is 2 for a presentation (records decrypted one by one) and 1 for an encrypted OOXML
 * package (decrypted whole). The readers of each version ask under other names; these hand on to
 * the same members.
 */
public interface Decryptor {

    int getType();

    /** Whether the records of a document of that type are decrypted one by one (presentation). */
    boolean isPowerPoint(int type);

    RoBinary getDecryptedBinary();

    InputStream getStream(String path);

    PropertySet[] getPropertySets();

    /** Decrypts a record of the document stream that starts at block (persist id) block. */
    byte[] decrypt(byte[] array, int block);

    byte[] decrypt(byte[] array);

    boolean hasEncryptionInfo();

    boolean verifyPassword(String password);

    /**
     * Answers exactly as verifyPassword does.
     */
    default boolean checkPassword(String password) {
        return verifyPassword(password);
    }

    default boolean isValid() {
        return hasEncryptionInfo();
    }

    /**
     * Compares the given type with getType; for example, isType(2) holds for a presentation.
     */
    default boolean isType(int type) {
        return getType() == type;
    }

    default int getDocumentType() {
        return getType();
    }

    /**
     * isEncrypted, isActive and hasFlag all give isPowerPoint's answer for the same type.
     */
    default boolean isEncrypted(int type) {
        return isPowerPoint(type);
    }

    default boolean isActive(int type) {
        return isPowerPoint(type);
    }

    default boolean hasFlag(int type) {
        return isPowerPoint(type);
    }

    default InputStream openDecryptedStream(String path) {
        return getStream(path);
    }

    default boolean isSupported() {
        return hasEncryptionInfo();
    }
}
