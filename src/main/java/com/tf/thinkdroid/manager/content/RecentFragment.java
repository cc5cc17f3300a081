/*
 * Sets up the shared file list for recently opened documents and keeps it current: a content
 * observer on the recent entries triggers reloads, and each reload stops a still-running load task
 * and starts a new one with the current file type filter. Load results come back through
 * FileListLoadListener, refill the adapter, and refresh the empty label and the menus. File menu
 * clicks switch selection or view mode, taps open a file or toggle its selection, and a long press
 * enters selection with that item checked.
 */
package com.tf.thinkdroid.manager.content;

import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.local.LocalFileIntents;
import com.tf.thinkdroid.manager.local.LocalFileManager;
import com.tf.thinkdroid.manager.util.ManagerUtils;
import com.tf.thinkdroid.manager.viewer.R;

import java.util.ArrayList;

/**
 * The recent files: the documents opened lately, newest first.
 */
public class RecentFragment extends AbsFileListFragment implements FileListLoadListener, View.OnClickListener {

    /**
     * The latest load task, kept so that a newer reload can stop it while it is still running.
     */
    private FileListLoadTask loadTask;

    /** reloads the list when the stored recent entries change */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            if (isAdded()) {
                reloadList(false);
            }
        }
    };

    @Override
    public void resetState() {
        super.resetState();
        layoutResId = R.layout.file_list;
        titleResId = R.string.recent_files;
        viewModePrefKey = "recent_viewmode_pref_key";
        selectionAllowed = true;
        multiChoice = true;
        // getActivity is available here because the base calls resetState from onCreate.
        fileOperation = new LocalFileManager(getActivity());
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a newly made adapter loads; a recreated view keeps the items it already has.
        if (resumed) {
            reloadList(false);
        }
        // Matches the menu buttons to the restored view mode and the current selection.
        refreshMenus();
    }

    @Override
    protected void registerObservers() {
        // Passing false means only changes to the recent URI itself, not to URIs below it, trigger
        // the observer.
        getActivity().getContentResolver().registerContentObserver(RecentFilesProvider.getRecentContentUri(getActivity()), false, observer);
    }

    @Override
    protected void unregisterObservers() {
        getActivity().getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    protected void reloadList(boolean showDialog) {
        // Only a running task is cancelled; a finished or pending one is left alone.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        RecentFilesLoadTask task = new RecentFilesLoadTask(getActivity());
        // Passes the current file type filter, so a change made in onFilterMenuClick reaches the
        // loaded list.
        task.setFilterMode(selectedIndex);
        task.setListener(this);
        loadTask = task;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onLoadStart() {
        hideEmptyState();
    }

    @Override
    public void onFilesLoaded(ArrayList<FileItem> result) {
        // Results that arrive after the fragment left its activity are dropped.
        if (!isAdded()) {
            return;
        }
        // Turns off per-change notification while clearing and adding, then notifies once; a null
        // result leaves the list empty.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        if (result != null) {
            for (FileItem item : result) {
                adapter.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        // The empty label is shown only here; a non-empty result leaves it hidden from
        // onLoadStart.
        if (adapter.isEmpty()) {
            showEmptyState();
        }
        refreshMenus();
    }

    @Override
    public void onClick(View v) {
        if (v == checkMenuButton) {
            setSelectionMode(true);
        } else if (v == exitButton) {
            setSelectionMode(false);
        } else if (v == listModeButton) {
            setViewMode(0);
        } else if (v == gridModeButton) {
            setViewMode(1);
        } else if (v == thumbnailModeButton) {
            setViewMode(2);
        }
        // Menus refresh after any click, including clicks on views the branches above do not
        // match.
        refreshMenus();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isAdded()) {
            return;
        }
        // In selection mode a tap toggles the item instead of opening it.
        if (adapter.checkable) {
            adapter.toggleSelection(position, true);
            refreshMenus();
            return;
        }
        if (ManagerUtils.isTapAllowed()) {
            return;
        }
        FileItem item = adapter.getItem(position);
        // A tap on a non-local entry does nothing; when openFile returns false, the list reloads.
        if (item.file instanceof LocalFile && !LocalFileIntents.openFile(getActivity(), (LocalFile) item.file)) {
            reloadList(false);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Enters selection with the pressed item checked, and returns true so the long press is
        // consumed.
        setSelectionMode(true);
        adapter.toggleSelection(position, true);
        refreshMenus();
        return true;
    }
}
