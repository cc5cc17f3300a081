/*
 * Drives a file list fragment. navigateTo changes currentDir, notifies the FileActionListener,
 * keeps a directory observer on the local directory being shown, and starts a FileListTask whose
 * results come back through taskListener. Scroll offsets are remembered per directory path, and
 * media mount changes reload or leave the current directory. Refresh, folder creation and rename
 * run as AsyncTasks on the thread pool. setup must run before navigation because it sets the
 * provider and root.
 */
package com.tf.thinkdroid.manager.file;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.tf.thinkdroid.common.receiver.MediaMountReceiver;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.StorageFacade;
import com.tf.thinkdroid.manager.content.AbsFileListFragment;
import com.tf.thinkdroid.manager.local.LocalFileManager;
import com.tf.thinkdroid.manager.local.task.FileListListener;
import com.tf.thinkdroid.manager.local.task.FileListTask;
import com.tf.thinkdroid.manager.local.task.FileOperationCallback;
import com.tf.thinkdroid.manager.local.task.NewFolderTask;
import com.tf.thinkdroid.manager.local.task.RenameTask;
import com.tf.thinkdroid.manager.observer.DirectoryObserver;
import com.tf.thinkdroid.manager.observer.DirectoryObserverManager;
import com.tf.thinkdroid.manager.observer.Refreshable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class FileListController implements Refreshable {

    /**
     * Keyed by path, or by "root" for a null entry; a key that is missing reads as scroll 0.
     */
    private HashMap<String, Integer> scrollPositions = new HashMap<String, Integer>();

    public FileManager provider;
    public FileComparator sorter;
    public FileFilter2 sort;
    public FileEntry root;
    public FileEntry currentDir;
    private RefreshTask refreshTask;

    private MediaMountReceiver mediaMountReceiver;

    public FileActionListener listener;
    Fragment fragment;
    FileListTask loadTask;

    private FileListController() {
    }

    public FileListController(Fragment fragment) {
        this.fragment = fragment;
        sorter = new FileComparator();
    }

    public final void setup(FileManager provider, FileFilter2 filter) {
        this.provider = provider;
        this.sort = filter;
        root = provider.getRootDirectory();
    }

    public final boolean isAtRoot() {
        // True when root and currentDir are both null, or when currentDir has the same path string
        // as root.
        return !(root != null ? !currentDir.getPath().equals(root.getPath()) : currentDir != null);
    }

    private static String getPathKey(FileEntry item) {
        return (item != null) ? item.getPath() : "root";
    }

    public final void saveScrollPosition(FileEntry item, int scroll) {
        scrollPositions.put(getPathKey(item), scroll);
    }

    public final void clearScrollPosition(FileEntry item) {
        String pathKey = getPathKey(item);
        if (scrollPositions.containsKey(pathKey)) {
            scrollPositions.remove(pathKey);
        }
    }

    public final int getScrollPosition(FileEntry item) {
        String pathKey = getPathKey(item);
        if (scrollPositions.containsKey(pathKey)) {
            return scrollPositions.get(pathKey).intValue();
        } else {
            return 0;
        }
    }

    public final void navigateTo(FileEntry item) {
        FileEntry oldDir = currentDir;

        if (listener != null) {
            listener.onNavigationStart();
        }

        // Observer cleanup and the fallback to the root apply only to local providers.
        if (provider instanceof LocalFileManager) {
            // Stop observing the directory being left once nobody else listens to it
            if (currentDir != null && !(currentDir instanceof DirectoryFile) && !item.getPath().equals(currentDir.getPath())) {
                DirectoryObserverManager manager = DirectoryObserverManager.getInstance();
                String path = currentDir.getPath();
                // The observer is stopped, released and removed from the shared map only when this
                // controller was one of its listeners and was the last one.
                if (manager.observers.containsKey(path)) {
                    DirectoryObserver observer = manager.observers.get(path);
                    if (DirectoryObserver.removeListener(observer, this)
                            && DirectoryObserver.getListeners(observer).size() == 0) {
                        observer.stopWatching();
                        observer.release();
                        manager.observers.remove(path);
                    }
                }
            }

            if (root instanceof LocalFile) {
                // A local root is replaced by the current storage root on every navigation.
                root = StorageFacade.getStorageRoot(fragment.getActivity());
            }

            // Fall back to the root when the target lies above a storage root or no longer exists
            if (item != root) {
                boolean rootChanged = false;
                // If any child of the root has a path that extends the target's path, the target
                // lies above a storage root; for example, target "/storage" with child
                // "/storage/sdcard0" sends navigation to the root.
                if (root instanceof DirectoryFile || root instanceof LocalRoot) {
                    for (File f : ((DirectoryFile) root).listFiles()) {
                        if (!item.getPath().equals(f.getPath()) && f.getPath().startsWith(item.getPath())) {
                            rootChanged = true;
                            break;
                        }
                    }
                }

                if (rootChanged) {
                    item = root;
                }

                // A target that no longer exists on disk also falls back to the root.
                if (!rootChanged && item instanceof File && !new File(item.getPath()).exists()) {
                    item = root;
                }
            }
        }

        // Open is true on the first navigation and when moving into a path that extends the old
        // one; any other move gives false. For example, "/a" to "/a/b" opens and "/a/b" to "/a"
        // does not.
        boolean open = (currentDir == null);
        if (oldDir != null && item != null) {
            String oldDirPath = oldDir.getPath();
            String newDirPath = item.getPath();
            if (newDirPath.length() > oldDirPath.length() && newDirPath.startsWith(oldDirPath)) {
                open = true;
            }
            if (oldDirPath.length() > newDirPath.length() && oldDirPath.startsWith(newDirPath)) {
                open = false;
            }
        }
        currentDir = item;
        if (listener != null) {
            listener.onDirectoryChanged(oldDir, currentDir, open);
        }

        // Observe the new directory for changes
        if (provider instanceof LocalFileManager && !(currentDir instanceof DirectoryFile)) {
            DirectoryObserverManager manager = DirectoryObserverManager.getInstance();
            String path = currentDir.getPath();
            DirectoryObserver observer;
            // A new observer is created and started only when the path has none yet; put stores
            // both new and reused observers in the shared map.
            if (!manager.observers.containsKey(path)) {
                observer = new DirectoryObserver(manager, path);
                DirectoryObserver.addListener(observer, this);
                observer.startWatching();
            } else {
                observer = manager.observers.get(path);
                DirectoryObserver.addListener(observer, this);
            }
            manager.observers.put(path, observer);
        }

        // The previous load is cancelled before the new task replaces it in loadTask.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }

        loadTask = new FileListTask(provider);
        loadTask.sorter = sorter;
        loadTask.filter = sort;
        loadTask.listener = taskListener;
        // The task's sorter and filter come from this controller, so setup and the constructor
        // must have run.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentDir);
    }

    public final void onFileClicked(FileItem selected) {
        if (selected instanceof ParentDirectoryItem) {
            // The parent entry moves up one level; clicks on entries that are not directories do
            // nothing.
            navigateTo(currentDir.getParentItem());
        } else if (selected.file.isDirectory()) {
            navigateTo(selected.file);
        }
    }

    private FileListListener taskListener = new FileListListener() {
        @Override
        public final void onCancelled() {
            // Reports an empty list only when no newer load is running, so a load cancelled by a
            // new navigation reports nothing.
            if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                if (listener != null) {
                    listener.onListLoaded(currentDir, null, null);
                }
            }
        }

        @Override
        public final void onResult(ArrayList<FileEntry> items, Exception e) {
            if (listener != null) {
                // Results are reported against currentDir as it is when they arrive.
                listener.onListLoaded(currentDir, items, e);
            }
        }
    };

    public final void registerMediaReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");
        mediaMountReceiver = new MediaMountReceiver(new MediaMountReceiver.OnMediaMountListener() {
            @Override
            public final void onReceived() {
                if (currentDir != null) {
                    String path = currentDir.getPath();
                    // The inner storage path is filled in once from the current storage path when
                    // it is not yet known.
                    if (StorageFacade.getInnerStoragePath() == null) StorageFacade.setInnerStoragePath(StorageFacade.getStoragePath());
                    String storagePath = StorageFacade.getStoragePath();

                    // Leave a storage that is no longer available
                    if (path.startsWith(storagePath) && !StorageFacade.isAvailableExternalStorage(fragment.getActivity())) {
                        String nextNavigationdir = storagePath;
                        if (StorageFacade.getStorageRoot(fragment.getActivity()) != null) {
                            nextNavigationdir = StorageFacade.getStorageRoot(fragment.getActivity()).getPath();
                        }
                        
                        // currentDir is replaced before navigateTo, so the first
                        // onDirectoryChanged sees the fallback as both the old and the new
                        // directory, and a second call with a null old directory follows.
                        currentDir = new LocalFile(nextNavigationdir);
                        navigateTo(currentDir);
                        if (listener != null) {
                            listener.onDirectoryChanged(null, currentDir, false);
                        }
                    } else {
                        // When the storage is still available, the current directory is reloaded.
                        navigateTo(currentDir);
                    }
                }
            }
        });
        fragment.getActivity().registerReceiver(mediaMountReceiver, filter);
    }

    public final void unregisterMediaReceiver() {
        fragment.getActivity().unregisterReceiver(mediaMountReceiver);
    }

    public final boolean navigateUp() {
        // Returns false after moving to the parent, which happens only when the back key
        // preference is "toparent", currentDir is not the root and a parent exists; true means no
        // navigation happened.
        if (ManagerPreferences.getInstance(fragment.getActivity()).getBackKey().equals("toparent") && !currentDir.getPath().equals(root.getPath()) && currentDir.getParentItem() != null) {
            navigateTo(currentDir.getParentItem());
            return false;
        }
        return true;
    }

    @Override
    public final void refresh() {
        // A running refresh is cancelled and replaced by a new one.
        if (refreshTask != null && refreshTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            refreshTask.cancel(true);
        }
        refreshTask = new RefreshTask(this, (byte) 0);
        refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Makes a folder of that name in the current folder, off the UI thread.
     */
    public final void createFolderAsync(String name, FileOperationCallback callback) {
        NewFolderTask task = new NewFolderTask(fragment.getActivity(), fragment, provider);
        // The folder goes into the directory that is current when the call is made.
        task.file = currentDir;
        task.setCallback(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name);
    }

    /**
     * Renames the item at that position of the fragment's list, off the UI thread.
     */
    public final void renameAsync(int position, String newName, FileOperationCallback listener) {
        // The position indexes the fragment's adapter, so the fragment must be an
        // AbsFileListFragment.
        FileItem item = ((AbsFileListFragment) fragment).adapter.getItem(position);
        RenameTask task = new RenameTask(fragment.getActivity(), fragment, provider);
        task.newName = newName;
        task.setListener(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
    }
}
