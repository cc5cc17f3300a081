package com.tf.thinkdroid.pdf.export;

import android.graphics.Canvas;

/**
 * The canvas that the native PDF writer (TfPdfWriter, below API 19) records a page from: TfPdfDocument hands a
 * new one to TfPdfWriter.setCanvas for each page and draws on it as on any Canvas.
 */
public class PdfWriterCanvas extends Canvas {
}
