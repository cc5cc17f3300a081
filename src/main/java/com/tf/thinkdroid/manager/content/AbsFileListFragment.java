/*
 * Shared controller for the manager's file list screens: subclasses set layout, title, preference
 * key, selection and file operations in resetState and implement reloadList. onCreate sets that
 * configuration and the action handler, onCreateView inflates the layout and wires the adapter and
 * optional menu views, onActivityCreated restores the saved view mode, and onStart and onStop
 * bracket the subclass's observers. The adapter carries the shared state (view mode, checkable
 * flag, selected positions, filter type), which the selection, menu and filter methods change and
 * then refresh. Deletion runs on a background task whose progress and result come back through a
 * FileListTaskHandler.
 */
package com.tf.thinkdroid.manager.content;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.tf.thinkdroid.manager.ActivityHelper;
import com.tf.thinkdroid.manager.FileListAdapter;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.FileManager;
import com.tf.thinkdroid.manager.local.task.BaseTask;
import com.tf.thinkdroid.manager.local.task.FileOperationCallback;
import com.tf.thinkdroid.manager.viewer.R;
import com.tf.thinkdroid.manager.widget.FileActionMenuBar;
import com.tf.thinkdroid.manager.widget.FileFilterMenuView;

import java.util.ArrayList;

/**
 * Base of the manager's file list screens (local folders, search results, recent files,
 * favourites, online storages): the list with its adapter, the file menu bar (selection, view
 * mode, file actions), the file type filter bar and the empty state.
 */
public abstract class AbsFileListFragment extends Fragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        FileFilterMenuView.OnFilterMenuClickListener {

    /** the screen's layout; it holds the views found in onCreateView */
    protected int layoutResId;
    /** the title of the screen, 0 for none */
    protected int titleResId;
    /** the preference key under which the screen's view mode is kept */
    protected String viewModePrefKey;
    /** whether items can be selected */
    protected boolean selectionAllowed;
    /** whether more than one item can be selected */
    protected boolean multiChoice;
    /** whether the selected files can be sent by Android Beam */
    protected boolean beamEnabled;

    /** the file operations of the listed storage */
    public FileManager fileOperation;

    /** true when the list was made anew and has to be loaded */
    protected boolean resumed;

    /**
     * Outlives the view: onCreateView reuses it when it is already set, so loaded items and the
     * selection survive a recreated view.
     */
    public FileListAdapter adapter;
    public AbsListView listView;
    /**
     * Found in onCreateView; the empty label, menu bar and filter bar are null when the layout
     * lacks them, and every use checks for that.
     */
    public View emptyView;
    public FileActionMenuBar actionMenuBar;
    public FileFilterMenuView filterMenuView;
    /** the file type filter: 0 all, 1 documents, 2 spreadsheets, 3 presentations, 4 PDF, 5 HWP */
    public int selectedIndex = 0;

    /**
     * Optional file menu buttons; each is null when the layout lacks it, and both setVisible and
     * the click wiring skip null ones.
     */
    public View checkMenuButton;
    public View exitButton;
    public View listModeButton;
    public View thumbnailModeButton;
    public View gridModeButton;

    /** handles the adapter's item actions (favourite, selection, share, upload) */
    public FileListActionHandler callback;

    /**
     * Sets the screen's configuration (layout, title, view mode key, selection, file operations).
     */
    public void resetState() {
        // Subclasses call this first and then overwrite the values; the base never sets
        // fileOperation here, so each subclass supplies it.
        layoutResId = 0;
        titleResId = 0;
        viewModePrefKey = null;
        selectionAllowed = false;
        multiChoice = false;
        beamEnabled = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set here, where the file operations can have the activity
        resetState();
        // One handler, bound to this fragment, later serves as the adapter's selection, favourite,
        // share and upload listener.
        callback = new FileListActionHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(layoutResId, container, false);

        // True only on the first view creation, when no adapter exists yet; subclasses use it to
        // load the list once and otherwise keep the items already in the adapter.
        resumed = (adapter == null);
        if (adapter == null) {
            adapter = new FileListAdapter(getActivity());
        }
        // 2 for multi-choice screens, 1 otherwise; these settings are applied on every view
        // creation, so a reused adapter picks up the current configuration.
        adapter.selectionMode = multiChoice ? 2 : 1;
        // The file operations double as the adapter's file filter.
        adapter.fileFilter = fileOperation;
        adapter.selectionListener = callback;
        adapter.favoriteListener = callback;
        adapter.favoriteVisible = true;
        adapter.shareListener = callback;
        adapter.uploadListener = callback;

        // Typed AbsListView so the same code serves any list widget; applyViewMode changes the
        // column count only when it is a GridView.
        listView = (AbsListView) root.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        emptyView = root.findViewById(R.id.manager_empty_label);
        actionMenuBar = (FileActionMenuBar) root.findViewById(R.id.file_action_menu_bar);
        filterMenuView = (FileFilterMenuView) root.findViewById(R.id.file_filter_menu);
        if (filterMenuView != null) {
            // The filter bar reports clicks to onFilterMenuClick.
            filterMenuView.listener = this;
        }

        checkMenuButton = root.findViewById(R.id.file_menu_check);
        exitButton = root.findViewById(R.id.file_menu_exit);
        listModeButton = root.findViewById(R.id.file_menu_list_mode);
        thumbnailModeButton = root.findViewById(R.id.file_menu_thumbnail_mode);
        gridModeButton = root.findViewById(R.id.file_menu_grid_mode);
        // Subclasses that implement View.OnClickListener, such as the favourite and recent
        // screens, get the menu button clicks; otherwise a null listener is set, which clears
        // click handling on those buttons.
        View.OnClickListener clicks = (this instanceof View.OnClickListener) ? (View.OnClickListener) this : null;
        for (View v : new View[] { checkMenuButton, exitButton, listModeButton, thumbnailModeButton, gridModeButton }) {
            if (v != null) {
                v.setOnClickListener(clicks);
            }
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (titleResId != 0) {
            getActivity().setTitle(titleResId);
        }
        // Mode 0 (list) applies when the screen has no preference key or nothing was saved yet.
        int viewMode = 0;
        if (viewModePrefKey != null) {
            viewMode = getPreferences().getInt(viewModePrefKey, 0);
        }
        // Uses applyViewMode, not setViewMode, so restoring the mode does not write it back; it
        // needs the adapter that onCreateView made.
        applyViewMode(viewMode);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Observers live only between onStart and onStop, so changes made while the screen is
        // stopped trigger no reload.
        registerObservers();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterObservers();
    }

    private SharedPreferences getPreferences() {
        // All screens share one private preference file, and each keeps its view mode under its
        // own key.
        return getActivity().getSharedPreferences("pref_manager_file_list", Context.MODE_PRIVATE);
    }

    /** starts watching what the list shows */
    protected void registerObservers() {
    }

    /** stops watching what the list shows */
    protected void unregisterObservers() {
    }

    /**
     * Loads the list again.
     *
     * @param showDialog whether the reload may show its progress
     */
    protected abstract void reloadList(boolean showDialog);

    // view mode: 0 list, 1 grid, 2 thumbnails

    public void setViewMode(int viewMode) {
        // Applies the mode first, then saves it with apply, which writes in the background; a
        // screen without a key keeps the mode only in the adapter.
        applyViewMode(viewMode);
        if (viewModePrefKey != null) {
            getPreferences().edit().putInt(viewModePrefKey, viewMode).apply();
        }
    }

    private void applyViewMode(int viewMode) {
        adapter.viewMode = viewMode;
        // Grid mode 1 lets the GridView fit as many columns as the width allows; modes 0 and 2 use
        // a single column, so switching from 1 to 2 goes back to one column.
        if (listView instanceof GridView) {
            ((GridView) listView).setNumColumns(viewMode == 1 ? GridView.AUTO_FIT : 1);
        }
        // Rebinds the rows so they pick up the new mode.
        adapter.notifyDataSetChanged();
    }

    // selection

    public void setSelectionMode(boolean selectionMode) {
        // A screen that does not allow selection is forced out of it, so a request for true
        // becomes false and also clears the selection.
        if (!selectionAllowed) {
            selectionMode = false;
        }
        adapter.checkable = selectionMode;
        if (!selectionMode) {
            // Leaving the mode drops every checked position, so entering it again starts with
            // nothing selected.
            adapter.selectedPositions.clear();
        }
        adapter.notifyDataSetChanged();
        // Swaps the check and exit buttons and hides or shows the mode buttons for the new state.
        refreshMenus();
    }

    /** @return the entries of the selected items */
    public ArrayList<FileEntry> getSelectedFiles() {
        ArrayList<FileEntry> files = new ArrayList<FileEntry>();
        for (Integer position : adapter.selectedPositions) {
            // Skips positions at or past the current count, because the list can shrink after
            // items are selected; for example, position 5 in a 3-item list is ignored. The order
            // follows the selected positions.
            if (position.intValue() < adapter.getCount()) {
                files.add(adapter.getItem(position.intValue()).file);
            }
        }
        return files;
    }

    /**
     * Filters like getSelectedFiles but keeps whole items, returned as an array because that is
     * the form the delete task takes as its parameters.
     */
    private FileItem[] getSelectedItems() {
        ArrayList<FileItem> items = new ArrayList<FileItem>();
        for (Integer position : adapter.selectedPositions) {
            if (position.intValue() < adapter.getCount()) {
                items.add(adapter.getItem(position.intValue()));
            }
        }
        return items.toArray(new FileItem[items.size()]);
    }

    // menus

    public void refreshMenus() {
        // Updates the buttons first and then lets the action menu bar, if the layout has one, lay
        // itself out again.
        updateMenuVisibility();
        if (actionMenuBar != null) {
            actionMenuBar.updateMenuLayout();
        }
    }

    /** shows the file menu's buttons that fit the selection and the view mode */
    public void updateMenuVisibility() {
        // While not selecting, the check button shows if selection is allowed, together with the
        // two mode buttons other than the current mode; while selecting, only exit shows. For
        // example, viewMode 2 outside selection shows the list and grid buttons and hides the
        // thumbnail button.
        boolean selecting = adapter.checkable;
        setVisible(checkMenuButton, selectionAllowed && !selecting);
        setVisible(exitButton, selecting);
        setVisible(listModeButton, !selecting && adapter.viewMode != 0);
        setVisible(gridModeButton, !selecting && adapter.viewMode != 1);
        setVisible(thumbnailModeButton, !selecting && adapter.viewMode != 2);
        if (checkMenuButton != null) {
            // An empty list disables the check button because there is nothing to select.
            checkMenuButton.setEnabled(!adapter.isEmpty());
        }
    }

    private static void setVisible(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFilterMenuClick(int selectedIndex) {
        // Choosing the current filter again does nothing; a new index goes to both the fragment
        // and the adapter, and then the list reloads without a progress dialog.
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;
            adapter.filterType = selectedIndex;
            reloadList(false);
        }
    }

    // empty state

    /** shows the empty label if the list is empty */
    public void showEmptyState() {
        if (emptyView != null) {
            // Shows the label only for an empty adapter and hides it otherwise.
            emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void hideEmptyState() {
        if (emptyView != null) {
            // Hides the label whatever the adapter holds; subclasses call this when a load starts.
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The back key: leaves the selection mode if the list is in it.
     *
     * @return true if the back press goes on to the screen's own handling, false if it was used
     */
    public boolean handleBackPress() {
        // The null check covers a back press that comes before onCreateView has made the adapter.
        if (adapter != null && adapter.checkable) {
            setSelectionMode(false);
            return false;
        }
        return true;
    }

    // file actions on the selection

    /** sends the selected files to another app */
    public void executeFileAction() {
        ArrayList<FileEntry> files = getSelectedFiles();
        // Does nothing when no selected position is still within the list.
        if (files.isEmpty()) {
            return;
        }
        try {
            fileOperation.deleteFiles(files);
        } catch (FileException e) {
            showToast(R.string.msg_failed_to_send);
        }
        // The selection mode ends whether or not the call threw.
        setSelectionMode(false);
    }

    /** starts the upload of the selected files to an online storage */
    public void uploadSelectedFiles() {
        ArrayList<FileEntry> files = getSelectedFiles();
        if (files.isEmpty()) {
            return;
        }
        // Collects the paths in selection order for the uploader activity.
        String[] paths = new String[files.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = files.get(i).getPath();
        }
        ActivityHelper.get().startUploaderActivity(this, paths);
    }

    /** asks before deleting the selected files */
    public void confirmDelete() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete)
                .setMessage(R.string.msg_delete_confirm)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The selection is read when OK is pressed, not when the dialog opened.
                        runTaskOnSelection();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** deletes the selected files */
    public void runTaskOnSelection() {
        FileItem[] items = getSelectedItems();
        // No task starts when no valid item is selected.
        if (items.length == 0) {
            return;
        }
        DeleteSelectionTask task = new DeleteSelectionTask(this);
        // The listener is set before execution so that progress callbacks find it.
        task.setListener(createTaskListener());
        // The thread pool executor lets the delete run beside other tasks instead of waiting
        // behind them on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, items);
    }

    /** @return the listener that updates the list as a file task goes on */
    public FileOperationCallback createTaskListener() {
        // Returns a new handler bound to this fragment on every call, so each task gets its own.
        return new FileListTaskHandler(this);
    }

    /**
     * Deletes files through the fragment's file operations, telling the listener of each deleted
     * item.
     */
    static final class DeleteSelectionTask extends BaseTask {
        private final FileManager fileManager;

        DeleteSelectionTask(AbsFileListFragment fragment) {
            attach(fragment);
            // Read once at construction, so a later change to the fragment's fileOperation does
            // not affect a running task.
            fileManager = fragment.fileOperation;
        }

        @Override
        protected void onPreExecute() {
            // Shows the progress before the background work begins.
            showProgress(R.string.delete, R.string.msg_processing);
        }

        @Override
        protected Integer processFiles(FileItem... params) {
            super.processFiles(params);
            int failed = 0;
            // Stops at the next item once the task is cancelled; items left are neither deleted
            // nor counted. Each success publishes its index, and each FileException adds one
            // failure, so 3 failures out of 5 return 3.
            for (int i = 0; i < params.length && !isCancelled(); i++) {
                try {
                    fileManager.deleteFile(params[i].file);
                    publishProgress(i);
                } catch (FileException e) {
                    failed++;
                }
            }
            return failed;
        }

        @Override
        protected void onProgress(Integer... values) {
            if (listener != null) {
                // Runs on the main thread; values[0] is the index published for a deleted item,
                // used to find that item in files.
                listener.onItemProcessed(files[values[0]]);
            }
        }

        @Override
        protected void onFinished(Integer result) {
            super.onFinished(result);
            // The listener hears of the end before the toast appears.
            if (listener != null) {
                listener.onOperationFinished();
            }
            // The toast is skipped when the fragment is no longer attached; any failure, even 1
            // out of 10, shows the failure message.
            if (fragment.isAdded()) {
                Toast.makeText(context, result == 0 ? R.string.msg_delete_completed : R.string.msg_delete_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Tells the listener that the operation was cancelled; no toast is shown here.
            if (listener != null) {
                listener.onOperationCancelled();
            }
        }
    }
}
