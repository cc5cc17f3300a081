/*
 * Subclasses supply only the ordered list of file names under the system fonts folder, and
 * getBytes walks that list on every call and keeps nothing between calls.
 */
package com.tf.thinkdroid.pdf.fofi;

import java.io.File;

/**
 * The TrueType program of a built-in (standard 14) font. The programs that came with the viewer
 * are not part of this source; each font takes the first of its device fonts (/system/fonts) that
 * exists, and is empty when none does: the text of that font is then drawn with the system
 * typeface.
 */
public abstract class FontData {
    private static final String SYSTEM_FONTS = "/system/fonts/";

    /** The file names of the device fonts that can stand for this font, in order of preference. */
    abstract String[] candidates();

    /** The bytes of the font program, or an empty array. */
    public final byte[] getBytes() {
        // Names are tried in array order and the first one that reads wins, even when a later name
        // also exists.
        for (String name : candidates()) {
            File file = new File(SYSTEM_FONTS + name);
            // isFile is false for a missing path or a directory, so such names are skipped without
            // a read.
            if (file.isFile()) {
                byte[] data = FoFiBase.readFile(file.getPath());
                // A null result from readFile moves on to the next name instead of failing.
                if (data != null) {
                    return data;
                }
            }
        }
        // Never null: a caller checks for length 0 to learn that no candidate was found.
        return new byte[0];
    }
}
