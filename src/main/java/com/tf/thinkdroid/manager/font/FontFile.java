/*
 * Immutable record of one font-table row. It parses its meta text into a FontNameTable when built
 * and joins the folder and file name into the font's path.
 */
package com.tf.thinkdroid.manager.font;

import java.io.File;

/**
 * A downloaded font as the font table lists it: its row id, file name, size, names (meta) and
 * date, in the fonts folder.
 */
public final class FontFile {
    public final String id;
    public final String fileName;
    public final long size;
    public final String date;
    public final FontNameTable nameTable;
    private final String directory;

    public FontFile(String id, String fileName, long size, String meta, String date, String directory) {
        this.id = id;
        this.fileName = fileName;
        this.size = size;
        this.date = date;
        this.directory = directory;
        // A null meta gives an empty table.
        this.nameTable = new FontNameTable(meta);
    }

    /** @return the font file's path */
    public String getFullPath() {
        // E.g. directory "fonts" and fileName "x.ttf" give "fonts/x.ttf".
        return new File(directory, fileName).getPath();
    }
}
