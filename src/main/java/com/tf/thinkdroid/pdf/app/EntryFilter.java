/*
 * Decides which files a directory listing shows: hidden entries never, then any directory whatever
 * its name, then files whose name ends in .pdf.
 */
package com.tf.thinkdroid.pdf.app;

import java.io.File;
import java.io.FileFilter;

/**
 * The entries PDFDroid lists: folders and PDF files, hidden ones left out.
 */
final class EntryFilter implements FileFilter {
    final PDFDroid activity;

    EntryFilter(PDFDroid activity) {
        this.activity = activity;
    }

    @Override
    public final boolean accept(File file) {
        if (file.isHidden()) {
            return false;
        }
        // Lower-casing first lets "REPORT.PDF" pass as well as "report.pdf".
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".pdf");
    }
}
