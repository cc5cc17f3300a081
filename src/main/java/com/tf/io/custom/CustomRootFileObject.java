/*
 * Makes a root always report itself as a directory and never as a file, whatever its path.
 * Subclasses supply everything else CustomFileObject needs.
 */
package com.tf.io.custom;

/**
 * The root folder of a custom file system.
 */
public abstract class CustomRootFileObject extends CustomFileObject {
    public CustomRootFileObject(String pathname) {
        super(pathname);
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    @Override
    public boolean isFile() {
        return false;
    }
}
