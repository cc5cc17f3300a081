/*
 * Single-method contract for objects that can hand back a page reference.
 */
package com.tf.thinkdroid.pdf.pdf;

public interface PageProvider {
    PdfRef getPage();
}
