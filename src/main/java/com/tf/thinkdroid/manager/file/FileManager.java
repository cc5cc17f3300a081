/*
 * Storage-independent operations on FileEntry values. A list loads a folder with listFiles2 and
 * turns each entry into a row with getFileItem. The operations that change files report failure by
 * throwing FileException.
 */
package com.tf.thinkdroid.manager.file;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The file operations of one storage (local files, an online storage) that the file lists use.
 */
public interface FileManager {
    public FileEntry getRootDirectory();
    public void openFile(Activity activity, FileEntry fileEntry) throws FileException;
    public ArrayList<FileEntry> listFiles2(FileEntry directory) throws FileException;
    public void createFolder(FileEntry curDir, String newDir) throws FileException;
    public void deleteFile(FileEntry fileEntry) throws FileException;
    public void rename(FileEntry fileEntry, String newName) throws FileException;
    /** moves fileEntry into the folder newName */
    public void createFile(FileEntry fileEntry, String newName) throws FileException;
    public boolean isWritable(FileEntry fileEntry);
    public FileItem getFileItem(FileEntry fileEntry);
    public void refresh();
    public int getFileType(FileEntry fileEntry);
    /**
     * Progress of a copy is reported through listener's onFileProcessed.
     */
    public void copyFile(FileEntry fileEntry, String newPath, FileOperationListener listener) throws FileException;
    public void deleteFiles(ArrayList<FileEntry> fileEntries) throws FileException;
}
