/*
 * Folder browser for the chooser. browse sets the shown folder, cancels any running listing and
 * starts a FileListTask with a folder-only filter. onResult rebuilds the adapter with an up row
 * for the parent, followed by the folders sorted by sort mode 0. Tapping any row, the up row
 * included, browses into its entry, and currentDir is what the chooser returns.
 */
package com.tf.thinkdroid.manager.local;

import android.app.ListFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tf.thinkdroid.bridge.wrapper.DefaultStorage;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.ParentDirectoryItem;
import com.tf.thinkdroid.manager.local.task.FileListListener;
import com.tf.thinkdroid.manager.local.task.FileListTask;
import com.tf.thinkdroid.manager.util.DirectoryFilter;
import com.tf.thinkdroid.manager.util.FileSortUtil;
import com.tf.thinkdroid.manager.viewer.R;

import java.util.ArrayList;

/**
 * Browses the local folders (folders only) for the folder chooser; the folder shown is the one
 * chosen.
 */
public class FileBrowseFragment extends ListFragment implements FileListListener {

    private LocalFileManager fileManager;
    private FileBrowseAdapter adapter;
    private FileListTask task;

    /** the folder shown */
    FileEntry currentDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileManager = new LocalFileManager(getActivity());
        adapter = new FileBrowseAdapter(this, getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(adapter);
        // Only when no folder is set yet: the argument's path is used, else the default storage
        // path; an already set folder is listed again.
        if (currentDir == null) {
            String path = getArguments() != null ? getArguments().getString("initDirPath") : null;
            currentDir = new LocalFile(path != null ? path : DefaultStorage.getDefaultPath());
        }
        browse(currentDir);
    }

    /** shows the folders in dir */
    public void browse(FileEntry dir) {
        // currentDir is set before the task starts so that onResult builds the up row from the
        // folder being listed.
        currentDir = dir;
        // A running listing is cancelled so an older folder's result cannot replace this one.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        task = new FileListTask(fileManager);
        task.filter = new DirectoryFilter(getActivity());
        task.listener = this;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dir);
        // The title shows the folder's full path.
        getActivity().setTitle(dir.getPath());
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onResult(ArrayList<FileEntry> files, Exception e) {
        if (!isAdded()) {
            return;
        }
        // Change notices are held during the rebuild so the list refreshes once, at
        // notifyDataSetChanged below.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        FileEntry parent = currentDir.getParentItem();
        // At the top folder the parent is null and no up row is shown.
        if (parent != null) {
            ParentDirectoryItem up = new ParentDirectoryItem();
            up.file = parent;
            up.iconResId = R.drawable.ic_folder_up;
            up.name = getString(R.string.up_directory);
            adapter.add(up);
        }
        // The folders are sorted in a separate list, so the up row stays first.
        ArrayList<FileItem> items = new ArrayList<FileItem>();
        // A null list adds no rows after the up row.
        if (files != null) {
            for (FileEntry entry : files) {
                items.add(fileManager.getFileItem(entry));
            }
        }
        java.util.Collections.sort(items, FileSortUtil.getComparator(0));
        for (FileItem item : items) {
            adapter.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The up row holds the parent entry, so tapping it browses up by the same path.
        browse(adapter.getItem(position).file);
    }
}
