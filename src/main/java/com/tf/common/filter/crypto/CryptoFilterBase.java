/*
 * A subclass sets stream inside verifyPassword on success; its FilterStream then decrypts with the
 * accepted key.
 */
package com.tf.common.filter.crypto;

/**
 * One encryption scheme of Office documents: it checks a password and, once it is right, gives
 * the stream that decrypts the document.
 */
public abstract class CryptoFilterBase {
    /** Null until verifyPassword succeeded. */
    public FilterStream stream;

    public abstract boolean verifyPassword(String password);
}
