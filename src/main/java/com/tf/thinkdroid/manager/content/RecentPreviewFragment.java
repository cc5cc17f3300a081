/*
 * Shows the recent files as pages of previews. On creation it sets the preview adapter's shared
 * grid size. It then loads the recent files in the background and, when the load reports back,
 * puts a new adapter on the pager. Each reload cancels a running load, and the pager's page is
 * kept across the new adapter.
 */
package com.tf.thinkdroid.manager.content;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.FileManager;
import com.tf.thinkdroid.manager.local.LocalFileManager;

import java.util.ArrayList;

/**
 * The tablet home's pages of recent file previews (at most PREVIEW_COUNT files, in a grid of
 * two rows of three a page).
 */
public class RecentPreviewFragment extends Fragment implements FileListLoadListener {
    public static final int PREVIEW_COUNT = 12;

    /** sends the files the user shares */
    FileManager shareOperation;
    /** when the user last acted on a preview (elapsed realtime) */
    long lastActionTime;

    private RecentPreviewViewPager pager;
    private RecentFilesLoadTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareOperation = new LocalFileManager(getActivity());
        // These are static fields of the adapter, shared by every adapter, so they are set here
        // before the first load builds one.
        RecentPreviewPagerAdapter.rowCount = 2;
        RecentPreviewPagerAdapter.columnCount = 3;
        RecentPreviewPagerAdapter.maxItems = PREVIEW_COUNT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new RecentPreviewViewPager(getActivity());
        return pager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reloadFiles(false);
    }

    /** loads the recent files again */
    void reloadFiles(boolean keepPage) {
        // A running load is cancelled so an older list cannot arrive after a newer one.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new RecentFilesLoadTask(getActivity());
        loadTask.setListener(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onFilesLoaded(ArrayList<FileItem> result) {
        // The load may finish after the fragment was detached or before its view exists; the
        // result is then dropped.
        if (!isAdded() || pager == null) {
            return;
        }
        // A null result shows as an empty set of pages rather than failing.
        ArrayList<FileItem> items = result != null ? result : new ArrayList<FileItem>();
        // The page index is read before the new adapter replaces the old one and set back after
        // it, so the user stays on the same page. With 12 previews at six a page there are at most
        // two pages, and ViewPager clamps the index when fewer remain.
        int page = pager.getCurrentItem();
        pager.setAdapter(new RecentPreviewPagerAdapter(getActivity(), items, new RecentPreviewActionListener(this)));
        pager.setCurrentItem(page);
    }
}
