/*
 * Returns the first File in dir whose name is free, trying the name itself first and then numbered
 * variants of it. It only checks whether each name exists and never creates anything.
 */
package com.tf.thinkdroid.bridge.wrapper;

import java.io.File;

/**
 * Finds a name that no entry of a folder has yet, numbering the name "name (1).ext", "name (2).ext"...
 */
public final class FileCreator {
    private FileCreator() {
    }

    /**
     * @param isFile true for a file (the number goes before the extension), false for a folder
     */
    public static File resolveFile(File dir, String name, boolean isFile) {
        File f = new File(dir, name);
        if (!f.exists()) {
            return f;
        }
        String base = name;
        String ext = "";
        if (isFile) {
            int dot = name.lastIndexOf('.');
            // The dot > 0 test keeps a name with a leading dot whole, so ".profile" becomes
            // ".profile (1)". A name with no dot gets its number at the end.
            if (dot > 0) {
                base = name.substring(0, dot);
                ext = name.substring(dot);
            }
        }
        // There is no upper bound on the loop. For example, if "a.txt" and "a (1).txt" are both
        // taken, the result is "a (2).txt".
        for (int i = 1; ; i++) {
            f = new File(dir, base + " (" + i + ")" + ext);
            if (!f.exists()) {
                return f;
            }
        }
    }
}
