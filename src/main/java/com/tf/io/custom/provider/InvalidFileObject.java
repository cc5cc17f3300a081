/*
 * Models a file that can never be used. The single shared instance, reached through getInstance,
 * gives fixed answers to the File queries. Opening a stream, creating the file or converting it to
 * a URL always ends in an exception. The path, name and absolute path all return the path given to
 * the private constructor, and directory listings return null.
 */
package com.tf.io.custom.provider;

import com.tf.io.custom.CustomFileObject;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * CustomFileObject 전용의 File 유사 클래스.
 */
public final class InvalidFileObject extends CustomFileObject {
    
    private static final long serialVersionUID = -8554243417010003836L;

    /**
     * Built once when the class loads; the constructor is private, so this is the only instance
     * the class creates.
     */
    private static InvalidFileObject instance = new InvalidFileObject("");
    
    /**
     * Holds the constructor's path; every path-style getter returns it unchanged.
     */
    protected String invalidFilePath;

    public static InvalidFileObject getInstance() {
        return instance;
    }

    private InvalidFileObject(String path) {
        super(path);
        invalidFilePath = path;
    }

    @Override
    public final InputStream openInputStream() throws IOException {
        throw new IOException("invaild file, can't get InputStream.");
    }

    @Override
    public final OutputStream openOutputStream() throws java.io.IOException {
        throw new IOException("invaild file, can't get OutputStream.");
    }

    public final boolean canRead() {
        return false;
    }

    public final boolean canWrite() {
        return false;
    }

    /**
     * Compares the argument's path to this object's path, so with "a" here and "b" in the argument
     * the result is positive; any File that is not an InvalidFileObject gives -1.
     */
    public final int compareTo(File pathname) {

        if (pathname instanceof InvalidFileObject) {
            return ((InvalidFileObject) pathname).getPath().compareTo(getPath());
        }
        return -1;
    }

    public final boolean createNewFile() throws IOException {
        throw new IOException("invaild file, can't create file.");
    }

    public final boolean delete() {
        return false;
    }

    public final boolean exists() {
        return false;
    }

    public final String getAbsolutePath() {
        return invalidFilePath;
    }

    /**
     * Returns null rather than throwing, so callers must check the result before using it.
     */
    @Override
    public final String getCanonicalPath() {
        return null;
    }

    public final String getName() {
        return invalidFilePath;
    }

    public final String getParent() {
        return null;
    }

    public final String getPath() {
        return invalidFilePath;
    }

    public final boolean isAbsolute() {
        return true;
    }

    public final boolean isDirectory() {
        return false;
    }

    public final boolean isFile() {
        return true;
    }

    public final boolean isHidden() {
        return false;
    }

    public final long lastModified() {
        return 0;
    }

    public final long length() {
        return 0;
    }

    public final String[] list() {
        return null;
    }

    public final String[] list(FilenameFilter filter) {
        return null;
    }

    public final File[] listFiles() {
        return null;
    }

    public final File[] listFiles(FileFilter filter) {
        return null;
    }

    public final File[] listFiles(FilenameFilter filter) {
        return null;
    }

    public final boolean mkdir() {
        return false;
    }

    public final boolean mkdirs() {
        return false;
    }

    public final boolean setLastModified(long time) {
        return false;
    }

    public final boolean setReadOnly() {
        return false;
    }

    /**
     * The catch receives the MalformedURLException thrown just above and passes it to sneakyThrow,
     * so callers still get that checked exception although the method declares none.
     */
    public final URL toURL() {
        try {
            throw new MalformedURLException("invaild file, can't convert url.");
        } catch (Exception e) {
            // MalformedURLException을 선언 없이 그대로 던진다.
            throw InvalidFileObject.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Instantiating T as RuntimeException lets the compiler treat the cast rethrow as unchecked.
     * The cast is erased, so the original exception object propagates as it is. The
     * RuntimeException return type lets callers write throw, so the compiler knows their branch
     * ends there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
