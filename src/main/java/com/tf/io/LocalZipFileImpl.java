/*
 * Opens a local file as a zip archive through java.util.zip.ZipFile and adds nothing to it.
 */
package com.tf.io;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * A zip archive of a local file.
 */
public class LocalZipFileImpl extends ZipFile {
    public LocalZipFileImpl(File file) throws IOException {
        super(file);
    }
}
