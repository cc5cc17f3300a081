/*
 * LocalFile whose displayed name can be set by a label, falling back to the file name when the
 * label is null; size and last-modified time always read 0.
 */
package com.tf.thinkdroid.manager.file;

public class VirtualLocalRootFile extends LocalFile {
    public String mLabel;

    public VirtualLocalRootFile(String path, String label) {
        super(path);
        this.mLabel = label;
    }

    public VirtualLocalRootFile(String path) {
        super(path);
    }

    @Override public String getName() {
        if (mLabel == null) {
            return super.getName();
        }
        return mLabel;
    }

    @Override public final long getSize() {
        return 0;
    }

    @Override public final long getLastModified() {
        return 0;
    }
}
