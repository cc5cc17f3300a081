/*
 * Reads a whole zip archive held in a RoBinary into memory and returns a map from each entry name
 * to a RoBinary over that entry's bytes. Every entry is fully buffered, so memory use grows with
 * the total uncompressed size of the archive.
 */
package com.tf.io;

import com.tf.base.DebugLog;
import com.seltatec.io.ByteArrayRoBinary;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipLoader {

    /**
     * Load the specified Zip. This might crash on huge file.
     */
    public static HashMap<String, RoBinary> loadZip(RoBinary zip) throws IOException {

        HashMap<String, RoBinary> map = new HashMap<String, RoBinary>();
        int total = 0;
        if (DebugLog.getDebugEnabled()) {
            DebugLog.print("[ZipEntryAccess.loadZip] loading a RoBinary with size " + zip.length());
        }

        InputStream is = zip.openStream();
        ZipInputStream zis = new ZipInputStream(is);
        try {
            ZipEntry ze;
            byte[] buf = new byte[1024];
            String name;
            // getNextEntry moves to the next entry. The inner loop's -1 marks the end of the
            // current entry, not of the archive.
            while ((ze = zis.getNextEntry()) != null) {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                int len;
                while ((len = zis.read(buf)) != -1) {
                    bout.write(buf, 0, len);
                }

                ByteArrayRoBinary bin = RoBinary.fromBytes(bout.toByteArray());
                // Directory entries lose their trailing slash. A later entry with the same name
                // replaces an earlier one in the map.
                name = IoUtil.stripTrailingSlash(ze.getName());

                map.put(name, bin);
                total += bin.source.length;

                if (DebugLog.getDebugEnabled()) {
                    DebugLog.print("[ZipEntryAccess.loadZip] put(" + name + ", byte[" + bin.source.length + "])");
                }
            }
        } finally {
            // Closing the ZipInputStream also closes the stream returned by openStream.
            zis.close();
        }

        if (DebugLog.getDebugEnabled()) {
            DebugLog.print("[ZipEntryAccess.getEntry] total allocated : " + total);
        }

        return map;
    }
}
