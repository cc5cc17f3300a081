package com.tf.thinkdroid.pdf.pdf;

/**
 * AES-256 CBC state (used for the revision 5 and 6 security handler keys).
 */
final class DigestState extends AesState {
}
