/*
 * Declares the file operations that every custom file system shares: queries in the style of
 * java.io.File plus the opening of streams. Implementations supply openInputStream and
 * openOutputStream. getInputStream and getOutputStream are defaults that only delegate to them, so
 * overriding the open methods changes both names.
 */
package com.tf.io.custom;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * A file of one of the custom file systems (local, http, ...), seen like java.io.File with its own
 * streams.
 */
public interface FileObject {

    InputStream openInputStream() throws IOException;

    OutputStream openOutputStream() throws IOException;

    default InputStream getInputStream() throws IOException {
        return openInputStream();
    }

    default OutputStream getOutputStream() throws IOException {
        return openOutputStream();
    }

    boolean canRead();

    boolean canWrite();

    boolean delete();

    boolean exists();

    boolean isFile();

    boolean isDirectory();

    long length();

    String getName();

    String getParent();

    String getPath();

    String getAbsolutePath();

    /**
     * The only path query here that declares IOException.
     */
    String getCanonicalPath() throws IOException;

    /** Throws MalformedURLException (undeclared in some implementations) when the file has no URL. */
    URL toURL() throws java.net.MalformedURLException;
}
