/*
 * A plain holder for a path string, readable through the field or through getPath.
 */
package com.tf.io;

/**
 * A file named by its path, for StreamFactory.
 */
public class FileSource {
    public final String path;

    public FileSource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
