/*
 * Declares a PDF event listener type that has no methods.
 */
package com.tf.thinkdroid.pdf.app;

public interface PdfEventListener {
}
