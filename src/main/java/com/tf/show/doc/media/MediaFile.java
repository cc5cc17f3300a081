/*
 * Holds a media file's bytes in memory and writes them to a file when first asked. setData stores
 * the bytes and the session, getPath writes them once into the session's transient directory and
 * caches the path, and dispose drops the bytes and deletes that file. Without a prior setData,
 * getPath returns null.
 */
package com.tf.show.doc.media;

import com.seltatec.io.DocumentSession;
import com.tf.common.framework.context.DocumentContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A media file of the document (a sound or movie kept in the package): its name, whether it is
 * embedded, its index in the document's media list, and its bytes, written to the session's
 * transient folder when there is one.
 */
public class MediaFile {

    public String name;
    public boolean embedded;
    public Integer dataIndex;

    private byte[] data;
    private String path;
    private DocumentSession session;

    public final String getName() {
        return name;
    }

    public final byte[] getData() {
        return data;
    }

    /**
     * The file that holds the bytes, or null when there is nothing to write. The bytes are written
     * out to the session's transient directory on the first call (a media file is only played when
     * asked for), so a full disk shows here.
     */
    public final String getPath() throws IOException {
        // If the bytes, session, transient path or name is missing, nothing is written and the
        // cached path is returned, which is null after setData.
        if (path == null && data != null && session != null && session.getTransientPath() != null
                && name != null) {
            File dir = new File(session.getTransientPath()).getCanonicalFile();
            // Only the last part of name is kept, so "media/clip.mp4" becomes clip.mp4 in the
            // transient directory.
            File file = new File(dir, new File(name).getName());
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            // Set only after the write finishes; if writing throws, path stays null and the next
            // call tries again.
            this.path = file.getPath();
        }
        return path;
    }

    /** Drops the bytes and deletes the file they were written to. */
    public final void dispose() {
        data = null;
        if (path != null) {
            new File(path).delete();
            path = null;
        }
    }

    /** Keeps the bytes; getPath writes them out when the media is first asked for. */
    public final void setData(DocumentContext context, byte[] data) throws IOException {
        this.data = data;
        this.path = null;
        this.session = context == null ? null : context.getDocumentSession();
    }
}
