package com.tf.thinkdroid.pdf.app;

import java.io.File;
import java.util.Comparator;

/**
 * Compare two files for sorting
 *
 * The comparison order is as follows:
 * 1) directories first
 * 2) files after directories
 * 3) entries within each group sorting on the file name
 */
final class FileComparator implements Comparator {
    final PDFDroid activity;

    FileComparator(PDFDroid activity) {
        this.activity = activity;
    }

    /**
     * Compare two File instances
     *
     * @param left  the first file to compare
     * @param right the second file to compare
     *
     * @return -1, 0, 1 according to comparison rule
     */
    @Override
    public final int compare(Object left, Object right) {
        // Raw Comparator: both arguments must be File, or the cast throws ClassCastException.
        File file1 = (File) left;
        File file2 = (File) right;

        boolean isLeftDir  = file1.isDirectory();
        boolean isRightDir = file2.isDirectory();

        if (isLeftDir && !isRightDir) {
            return -1;
        } else if (!isLeftDir && isRightDir) {
            return 1;
        } else {
            // Names that differ only in case compare equal. Arrays.sort on objects is stable, so
            // such entries keep their listing order.
            return file1.getName().compareToIgnoreCase(file2.getName());
        }
    }
}
