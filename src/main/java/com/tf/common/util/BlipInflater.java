/*
 * Decompresses zlib data into a new RoBinary. With a session, the result is written into that
 * session's cache under key; without one, it is built in memory and key is unused.
 */
package com.tf.common.util;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Inflates the zlib-compressed pictures (metafiles) of Office drawing records. With a session the
 * result is cached in the session's static folder under the key, so a picture is inflated once.
 */
public final class BlipInflater {
    private BlipInflater() {
    }

    public static RoBinary inflate(RoBinary data, String key, DocumentSession session) throws IOException {
        // InflaterInputStream expects the zlib wrapper, not raw deflate or gzip data.
        InputStream in = new InflaterInputStream(data.openStream());
        try {
            if (session != null) {
                // The stream is closed in the finally block once copyFromCache returns, so the
                // cached copy must be complete by then.
                return RoBinary.copyFromCache(in, key, session);
            }
            // Without a session, the whole inflated picture is held in memory.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtil.copy(in, out);
            return RoBinary.fromBytes(out.toByteArray());
        } finally {
            in.close();
        }
    }
}
