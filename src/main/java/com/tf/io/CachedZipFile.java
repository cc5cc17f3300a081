/*
 * Loads every entry of an archive into a map keyed by name when it opens, and keeps a list of the
 * names. Lookups are served from memory until release drops both.
 */
package com.tf.io;

import com.seltatec.io.RoBinary;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A zip archive whose entries are read once into memory when it opens, so its source binary may be
 * closed afterwards. Entry names carry no trailing slash.
 */
public final class CachedZipFile {
    private HashMap<String, RoBinary> entries;
    /** The file the archive was read from, when it came from a file (else null). */
    public String fileName;
    /** The archive's file opened again (after it was saved over); closed on release. */
    public java.util.zip.ZipFile zipFile;
    private final ArrayList<String> names = new ArrayList<String>();

    private CachedZipFile(HashMap<String, RoBinary> entries) {
        this.entries = entries;
    }

    public static CachedZipFile open(RoBinary zip) throws IOException {
        HashMap<String, RoBinary> entries = ZipLoader.loadZip(zip);
        CachedZipFile file = new CachedZipFile(entries);
        // The names are copied once here; getEntries reports this copy.
        file.names.addAll(entries.keySet());
        // Only a file-backed binary records its path; any other source leaves fileName null.
        if (zip instanceof com.seltatec.io.FileRoBinary) {
            file.fileName = ((com.seltatec.io.FileRoBinary) zip).srcFile.getAbsolutePath();
        }
        return file;
    }

    private String normalize(String name) {
        // Only one leading slash is removed: "/word/document.xml" becomes "word/document.xml", and
        // "//x" becomes "/x".
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        return name;
    }

    public boolean containsEntry(String name) {
        // After release the map is null, so lookups report no entry.
        return entries != null && entries.containsKey(normalize(name));
    }

    /** The entry's content, or null when the archive holds no such entry. */
    public RoBinary getEntry(String name) {
        return entries == null ? null : entries.get(normalize(name));
    }

    public InputStream openStream(String name) throws IOException {
        RoBinary binary = getEntry(name);
        if (binary == null) {
            // A missing entry becomes a FileNotFoundException that carries the name.
            throw new FileNotFoundException(name);
        }
        return binary.openStream();
    }

    /** The names of the entries, in no particular order. */
    public ArrayList<String> getEntries() {
        // Returns a copy, so callers may change it freely.
        return new ArrayList<String>(names);
    }

    /** Drops the cached entries. */
    public void release() {
        // After this, lookups fail and getEntries returns an empty list.
        entries = null;
        names.clear();
        // A close failure is ignored, and the field is set to null so a second release skips it.
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                // already closed
            }
            zipFile = null;
        }
    }
}
