/*
 * The canvas returned by a PDF writer's page call is one of these; finish must be called once the
 * page is drawn.
 */
package com.tf.thinkdroid.common.dex.pdf;

/**
 * A canvas that draws into a PDF page; finish() puts what was drawn into the page.
 */
public interface PdfCanvas {
    void finish();
}
