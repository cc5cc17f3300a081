/*
 * Defines what the document needs from an encryption handler. The caller builds auth data with
 * makeAuthData and passes it to authorize. The key, key length, permissions, owner flag, version
 * and algorithm getters then report what the handler has set up.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * A security handler of an encrypted document (PDF 1.7, 7.6): checks the passwords and gives the
 * file key, the permissions and the cipher the objects are decrypted with.
 */
abstract class SecurityHandler {
    /** True when the encryption dictionary asks for no encryption (nothing to authorize). */
    abstract boolean isUnencrypted();

    /** The passwords to try, in the handler's form. */
    abstract Object makeAuthData(String userPassword, String ownerPassword);

    /** Tries the passwords (null: the empty user password); true when one of them opens the file. */
    abstract boolean authorize(Object authData);

    abstract int getPermissionFlags();

    /**
     * True when the last authorize accepted the owner password.
     */
    abstract boolean getOwnerPasswordOk();

    /**
     * The bytes beyond getFileKeyLength are not part of the key.
     */
    abstract byte[] getFileKey();

    abstract int getFileKeyLength();

    abstract int getEncVersion();

    /** PdfDecryptor.CRYPT_RC4, CRYPT_AES or CRYPT_AES256 */
    abstract int getEncAlgorithm();
}
