/*
 * Lists every document found through the media store, filtered by the type selected in the filter
 * bar. resetState sets the list's layout, title, view-mode key and multi-choice selection, and the
 * arguments choose the first type. reloadList runs a FileLoadTask with that type's filter, and a
 * media-store observer is registered on the files URI. A tap opens a file or, in selection mode,
 * toggles its check; a long press enters selection mode.
 */
package com.tf.thinkdroid.manager.local;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.tf.thinkdroid.manager.content.AbsFileListFragment;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.util.ManagerUtils;
import com.tf.thinkdroid.manager.viewer.R;

/**
 * Every document of the device's storage (from the media store), of the type chosen in the
 * filter bar; the first type comes as the "initFileType" argument.
 */
public class AllFilesFragment extends AbsFileListFragment implements View.OnClickListener {

    private FileLoadTask loadTask;
    private MediaChangeObserver mediaObserver;

    @Override
    public void resetState() {
        super.resetState();
        layoutResId = R.layout.file_list;
        titleResId = R.string.all_documents;
        viewModePrefKey = "allfiles_viewmode_pref_key";
        selectionAllowed = true;
        multiChoice = true;
        fileOperation = new LocalFileManager(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // selectedIndex is the filter type; it is applied to the filter bar and the adapter
            // once the views exist, in onActivityCreated.
            selectedIndex = getArguments().getInt("initFileType", 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (filterMenuView != null) {
            filterMenuView.setFileFilter(selectedIndex);
        }
        adapter.filterType = selectedIndex;
        // The list is loaded here only when the fragment is already resumed.
        if (resumed) {
            reloadList(false);
        }
        refreshMenus();
    }

    @Override
    protected void registerObservers() {
        // The handler on the main looper makes onChange run on the UI thread; true also reports
        // changes under descendant URIs of the files URI.
        mediaObserver = new MediaChangeObserver(this, new Handler(Looper.getMainLooper()));
        getActivity().getContentResolver().registerContentObserver(MediaQuery.filesUri, true, mediaObserver);
    }

    @Override
    protected void unregisterObservers() {
        // The null check makes a second unregister, or one without a register, do nothing.
        if (mediaObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(mediaObserver);
            mediaObserver = null;
        }
    }

    @Override
    protected void reloadList(boolean showDialog) {
        // A running load is cancelled so a result for an older filter cannot replace a newer one.
        // The new task gets the selected type's filter string as its only parameter.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new FileLoadTask(this, getActivity());
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { MediaQuery.getCachedFilter(getActivity(), selectedIndex) });
    }

    @Override
    public void onClick(View v) {
        if (v == checkMenuButton) {
            setSelectionMode(true);
        } else if (v == exitButton) {
            setSelectionMode(false);
        } else if (v == listModeButton) {
            // View modes: 0 list, 1 grid, 2 thumbnails.
            setViewMode(0);
        } else if (v == gridModeButton) {
            setViewMode(1);
        } else if (v == thumbnailModeButton) {
            setViewMode(2);
        }
        // Runs after every click so the menu buttons match the new selection or view mode.
        refreshMenus();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isAdded()) {
            return;
        }
        // In selection mode a tap toggles the row's check instead of opening the file.
        if (adapter.checkable) {
            adapter.toggleSelection(position, true);
            refreshMenus();
            return;
        }
        if (ManagerUtils.isTapAllowed()) {
            return;
        }
        FileItem item = adapter.getItem(position);
        // Rows here are expected to hold LocalFile entries; when the open call returns false the
        // list is loaded again.
        if (!LocalFileIntents.openFile(getActivity(), (LocalFile) item.file)) {
            reloadList(false);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        setSelectionMode(true);
        adapter.toggleSelection(position, true);
        refreshMenus();
        // true consumes the long press, so no item click follows it.
        return true;
    }
}
