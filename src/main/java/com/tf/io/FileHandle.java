/*
 * Wraps the FileObject a filter uses; getPath returns that object's absolute path.
 */
package com.tf.io;

import com.tf.io.custom.FileObject;

/**
 * The file a filter writes to or reads from.
 */
public class FileHandle {
    private final FileObject fileObject;

    public FileHandle(FileObject fileObject) {
        this.fileObject = fileObject;
    }

    public FileObject getFileObject() {
        return fileObject;
    }

    public String getPath() {
        return fileObject.getAbsolutePath();
    }
}
