/*
 * Receives progress counts through pdfUpdate and answers cancellation queries through
 * pdfCancelled.
 */
package com.tf.thinkdroid.pdf.render;

public interface RenderProgressListener {
    public void pdfUpdate(int op, int count);
    public boolean pdfCancelled();
}
