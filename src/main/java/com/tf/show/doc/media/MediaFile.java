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

    public final String getName() {
        return name;
    }

    public final byte[] getData() {
        return data;
    }

    /** The file the bytes were written to, or null. */
    public final String getPath() {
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

    public final void setData(DocumentContext context, byte[] data) throws IOException {
        this.data = data;
        this.path = null;
        DocumentSession session = context == null ? null : context.getDocumentSession();
        if (data == null || session == null || session.getTransientPath() == null || name == null) {
            return;
        }
        File dir = new File(session.getTransientPath()).getCanonicalFile();
        File file = new File(dir, new File(name).getName());
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        this.path = file.getPath();
    }
}
