/*
 * Adds two defaults that answer exactly as isPowerPoint does, so an implementation needs only the
 * Decryptor members.
 */
package com.tf.common.filter.crypto;

/**
 * The decryption in force for the document being read (a Decryptor, under the name the
 * presentation record readers use).
 */
public interface CryptoSession extends Decryptor {

    /** Whether records of a document of that type (2: presentation) are decrypted one by one. */
    default boolean isCipherType(int type) {
        return isPowerPoint(type);
    }

    default boolean supports(int type) {
        return isPowerPoint(type);
    }
}
