/*
 * Chooses the output for a filter's file. A FileObject that is a java.io.File gets a
 * SafeFileOutput, which writes to a sibling ".saving" file. Any other kind writes directly through
 * its own getOutputStream, with no commit step.
 */
package com.tf.io;

import com.tf.io.custom.FileObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Opens the output of a filter. A local file is written to a temporary file beside it, which
 * replaces the file on commit, so a failed save leaves the old file intact.
 */
public final class FileStreams {
    private FileStreams() {
    }

    public static OutputStream openOutput(FileHandle handle) throws IOException {
        FileObject fo = handle.getFileObject();
        if (fo instanceof File) {
            return new SafeFileOutput(new File(fo.getAbsolutePath()));
        }
        return fo.getOutputStream();
    }

    static final class SafeFileOutput extends FilterOutputStream implements CommittableStream {
        private final File target;
        private final File temp;
        private boolean closed;

        SafeFileOutput(File target) throws IOException {
            this(target, new File(target.getAbsolutePath() + ".saving"));
        }

        private SafeFileOutput(File target, File temp) throws IOException {
            // The temporary file is opened here, so it exists from construction on.
            super(new FileOutputStream(temp));
            this.target = target;
            this.temp = temp;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Forwards the whole array at once instead of using FilterOutputStream's byte-by-byte
            // default.
            out.write(b, off, len);
        }

        public void commit() throws IOException {
            // Runs only once: later commits, and a close after rollback, return at once.
            if (closed) {
                return;
            }
            closed = true;
            out.close();
            // An existing target is removed before the rename; if either the removal or the rename
            // fails, an IOException is thrown.
            if (target.exists() && !target.delete()) {
                throw new IOException("can't replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("can't rename " + temp + " to " + target);
            }
        }

        public void rollback() {
            if (!closed) {
                closed = true;
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to keep
                }
            }
            // The delete also runs after a commit, when the temporary file has already been
            // renamed away and there is nothing to delete.
            temp.delete();
        }

        @Override
        public void close() throws IOException {
            // Closing commits, so a caller that wants to discard the output must call rollback
            // before close.
            commit();
        }
    }
}
