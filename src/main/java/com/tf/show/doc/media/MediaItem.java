/*
 * Reads a package media part fully into memory when it is constructed and hands the bytes to
 * MediaFile.setData.
 */
package com.tf.show.doc.media;

import com.seltatec.io.RoBinary;
import com.tf.base.TFLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A media file embedded in a pptx package (video or audio part), kept in ShowDoc.mediaList under
 * its file name. The bytes are read from the package binary at once and, when the document has a
 * session, also written to its transient directory (see MediaFile.setData).
 */
public class MediaItem extends MediaFile {

    public MediaItem(ShowDoc doc, String name, RoBinary binary) {
        this.name = name;
        this.embedded = true;
        // A null binary leaves an item with a name but no bytes, so getData and getPath return
        // null.
        if (binary == null) {
            return;
        }
        try {
            setData(DocumentContext.get(doc), read(binary));
        } catch (IOException e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        }
    }

    private static byte[] read(RoBinary binary) throws IOException {
        InputStream in = binary.openStream();
        try {
            // Sizes the buffer to the binary's length, at least 16 and at most 1 << 24 (16 MiB):
            // 100 bytes gives 100 and 0 gives 16, and larger media still grow past the limit.
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(16, Math.min(binary.length(), 1 << 24)));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
