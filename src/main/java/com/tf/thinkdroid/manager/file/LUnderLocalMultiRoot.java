/*
 * Virtual "/" directory whose children are the given LocalFile roots. Listing returns those roots
 * or their names and ignores any filter. It always exists, is a directory and cannot be written
 * to. It has no parent, so moving upward stops here.
 */
package com.tf.thinkdroid.manager.file;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

public class LUnderLocalMultiRoot extends LocalFile implements DirectoryFile {
    private LocalFile[] rootList;

    public LUnderLocalMultiRoot(LocalFile[] rootList) {
        // The empty path passed to File is never shown, because getName and getPath always return
        // "/".
        super("");
        this.rootList = rootList;
    }

    @Override
    public boolean canWrite() {
        return false;
    }

    @Override
    public boolean exists() {
        return true;
    }

    @Override
    public String[] list() {
        String[] rets = new String[rootList.length];
        for (int i = 0; i < rootList.length; i++) {
            // Names come from each root's getName, in the order of the array.
            rets[i] = rootList[i].getName();
        }
        return rets;
    }

    @Override
    public String[] list(FilenameFilter filter) {
        String[] rets = new String[rootList.length];
        for (int i = 0; i < rootList.length; i++) {
            rets[i] = rootList[i].getName();
        }
        return rets;
    }

    @Override
    public File[] listFiles(FilenameFilter filter) {
        // The stored array itself is returned, so every caller gets the same array.
        return rootList;
    }

    @Override
    public File[] listFiles(FileFilter filter) {
        return rootList;
    }

    @Override
    public File[] listFiles() {
        return rootList;
    }

    @Override
    public String getName() {
        return "/";
    }

    @Override
    public String getPath() {
        return "/";
    }

    @Override
    public String getParent() {
        return null;
    }

    @Override
    public final FileEntry getParentItem() {
        return null;
    }

    @Override
    public boolean isDirectory() {
        return true;
    }
}
