/*
 * Virtual "/" directory listing storage volumes. list returns their labels. listFiles builds a
 * VirtualLocalRootFile for each volume's directory, named by its label and typed "extra" or
 * "internal". Filters are ignored. The directory always exists, cannot be written to and has no
 * parent.
 */
package com.tf.thinkdroid.manager.file;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

public class LocalRoot extends LocalFile implements DirectoryFile {
    private StorageVolume[] rootList;

    public LocalRoot(StorageVolume[] rootList) {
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
            rets[i] = rootList[i].label;
        }
        return rets;
    }

    @Override
    public String[] list(FilenameFilter filter) {
        String[] rets = new String[rootList.length];
        for (int i = 0; i < rootList.length; i++) {
            rets[i] = rootList[i].label;
        }
        return rets;
    }

    @Override
    public File[] listFiles(FilenameFilter filter) {
        return listFiles();
    }

    @Override
    public File[] listFiles(FileFilter filter) {
        return listFiles();
    }

    @Override
    public File[] listFiles() {
        // Builds a new array with new entries on each call, in the order of rootList.
        final LocalFile[] volumes = new LocalFile[rootList.length];
        for (int i = 0; i < rootList.length; i++) {
            final StorageVolume volume = rootList[i];
            File f = rootList[i].directory;
            // The anonymous subclass captures its volume, so getStorageType reads that volume's
            // isExtra flag each time it is called.
            volumes[i] = new VirtualLocalRootFile(f.getPath(), rootList[i].label) {
                @Override
                public final String getStorageType() {
                    if (volume.isExtra) {
                        return "extra";
                    } else {
                        return "internal";
                    }
                }
            };
        }
        return volumes;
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
