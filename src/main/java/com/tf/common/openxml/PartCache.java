/*
 * Looks up a package part's binary in the zip archive by part name, with or without a leading
 * slash. When caching is on, it keeps each binary it finds so later lookups skip the archive.
 * Every path ends in getBinary: openStream opens the result directly, and openBinary and read
 * first turn a relationship id into a part path.
 */
package com.tf.common.openxml;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.io.CachedZipFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Access to the parts of a zip package by part name; when caching, each part's binary is kept once
 * looked up.
 */
public class PartCache {
    private final CachedZipFile archive;
    private final boolean caching;
    /**
     * Keyed by entry name without the leading slash, so "/word/document.xml" and
     * "word/document.xml" share one slot; filled only when caching is on.
     */
    private final HashMap<String, RoBinary> binaries = new HashMap<String, RoBinary>();

    public PartCache(CachedZipFile archive, boolean caching) {
        this.archive = archive;
        this.caching = caching;
    }

    private static String entryName(String partName) {
        return partName.startsWith("/") ? partName.substring(1) : partName;
    }

    public RoBinary getBinary(String partName) throws IOException {
        String name = entryName(partName);
        // A missing part is never stored, so a later call for it asks the archive again.
        RoBinary binary = caching ? binaries.get(name) : null;
        if (binary == null) {
            binary = archive.getEntry(name);
            if (binary == null) {
                throw new FileNotFoundException(partName);
            }
            if (caching) {
                binaries.put(name, binary);
            }
        }
        return binary;
    }

    public InputStream openStream(String partName) throws IOException {
        return getBinary(partName).openStream();
    }

    /** The binary of the part that relationship id of the part rels leads to. */
    public RoBinary openBinary(OpenXmlPart rels, String id, DocumentSession session) throws IOException {
        OpenXmlPart part = rels.getPart(id);
        if (part == null) {
            throw new FileNotFoundException(id);
        }
        // The part is resolved against the rels part, and the resulting path goes through the same
        // lookup and cache as any other part name.
        return getBinary(part.resolve(rels).getPath());
    }

    public RoBinary read(OpenXmlPart rels, String id, DocumentSession session) throws IOException {
        return openBinary(rels, id, session);
    }
}
