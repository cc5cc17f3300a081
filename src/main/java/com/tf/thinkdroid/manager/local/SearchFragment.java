/*
 * Shows local file search results for a keyword taken from the fragment arguments. reloadResults
 * cancels any running SearchTask and starts a new one on the thread pool that fills the adapter.
 * Buttons switch view mode, enter or leave selection mode, send, upload and delete. Delete can ask
 * for confirmation first. updateMenuVisibility shows the file buttons only while files are
 * selected. A new search from the dialog replaces this fragment with a fresh instance carrying the
 * new keyword.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.content.AbsFileListFragment;
import com.tf.thinkdroid.manager.dialog.SearchListener;
import com.tf.thinkdroid.manager.dialog.SearchDialogFragment;
import com.tf.thinkdroid.manager.file.FileActionFilter;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.util.ManagerUtils;
import com.tf.thinkdroid.manager.viewer.R;

import java.util.ArrayList;

public class SearchFragment
        extends AbsFileListFragment
        implements View.OnClickListener, SearchListener {
    
    
    /**
     * Read once from the "keyword" argument in onCreate, then used for the query bar, the empty
     * message and every search task.
     */
    private String keyword;
    
    private SearchTask searchTask;
    
    TextView foundCountView;

    private TextView queryLabel;

    private View uploadButton;

    protected View sendButton;

    protected View deleteButton;
    
    static final Uri mediaUri = MediaStore.Files.getContentUri("external");

    /**
     * The columns are the row id, the title and the file path.
     */
    static final String[] projection = { "_id", MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.DATA };
    
    @Override
    public final void resetState() {
        // Configures the base class for search: the search layout, no title resource, a separate
        // view-mode preference key, and multi-choice selection backed by a LocalFileManager.
        super.resetState();
        this.layoutResId = R.layout.search;
        this.titleResId = 0;
        this.viewModePrefKey = "search_viewmode_pref_key";
        this.selectionAllowed = true;
        this.multiChoice = true;
        this.fileOperation = new LocalFileManager(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Arguments must be set, as onSearch does; if the "keyword" key is missing,
        // Bundle.getString leaves keyword null.
        keyword = getArguments().getString("keyword");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        // file menu
        sendButton = view.findViewById(R.id.file_menu_send);
        sendButton.setOnClickListener(this);
        
        uploadButton = view.findViewById(R.id.file_menu_upload);
        uploadButton.setOnClickListener(this);
        
        deleteButton = view.findViewById(R.id.file_menu_delete);
        deleteButton.setOnClickListener(this);
        
        // query bar
        queryLabel = (TextView)view.findViewById(R.id.search_bar_query);
        queryLabel.setText("'" + keyword + "'");
        
        foundCountView = (TextView)view.findViewById(R.id.search_bar_found);
        
        TextView mEmptyLabel = (TextView)view.findViewById(R.id.manager_empty_label);
        // The empty label is optional in the layout, so it is filled only when present.
        if (mEmptyLabel != null){
            mEmptyLabel.setText(getResources().getString(R.string.msg_search_no_files, "'" + keyword + "'"));
        }
        
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // When the inherited resumed flag is set, the search runs again; otherwise an empty
        // adapter only shows the empty state.
        if (resumed) {
            reloadResults();
        } else if (adapter.isEmpty()) {
            showEmptyState();
        }
        
        refreshMenus();
        
        // The msg_found pattern is filled with the adapter count at this moment, which can predate
        // the search that was just started.
        foundCountView.setText(String.format(getString(R.string.msg_found), adapter.getCount()));
    }
    
    @Override
    protected final void reloadList(boolean selectMode) {
        // selectMode true means leave selection mode after the reload; it does not change how the
        // reload runs.
        reloadResults();
        if (selectMode)
            setSelectionMode(false);
    }
    
    @Override
    public void onClick(View v) {
        
        // check tap
        if (ManagerUtils.isTapAllowed()) {
            // A true result from isTapAllowed drops the click entirely.
            return;
        }
        
        // View modes map as thumbnails 2, list 0 and grid 1, and each switch refreshes the menus.
        if (v == thumbnailModeButton) {
            setViewMode(2);
            refreshMenus();
        } else if (v == listModeButton) {
            setViewMode(0);
            refreshMenus();
        } else if (v == gridModeButton) {
            setViewMode(1);
            refreshMenus();
        } else if (v == checkMenuButton) {
            showToast(R.string.enter_selection_mode);
            setSelectionMode(true);
        } else if (v == exitButton) {
            showToast(R.string.exit_selection_mode);
            setSelectionMode(false);
            
        } else if (v == sendButton) {
            ManagerUtils.blockTaps();
            executeFileAction();
            
        } else if (v == uploadButton) {
            ManagerUtils.blockTaps();
            uploadSelectedFiles();
            
        } else if (v == deleteButton) {
            // Without the confirm-deletion preference, the task runs at once on the current
            // selection.
            if (ManagerPreferences.getInstance(getActivity()).isConfirmDeletion()) {
                confirmDelete();
            } else {
                runTaskOnSelection();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        if (!isAdded()) {
            return;
        }
        
        // selection mode
        if (adapter.checkable) {
            adapter.toggleSelection(position, true);
            return;
        }
        
        // tap check
        if (ManagerUtils.isTapAllowed()) {
            return;
        }
        
        // open
        FileItem fileItem = adapter.getItem(position);
        boolean succeeded = LocalFileIntents.openFile(getActivity(), (LocalFile)fileItem.file);
        
        // unavailable
        if (!succeeded) {
            hideEmptyState();
            searchTask = new SearchTask(this, getActivity(), adapter);
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{keyword});
            
            String msg = getActivity().getString(R.string.msg_file_not_found, fileItem.file.getName());
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        if (!isAdded()) {
            return false;
        }
        
        // goto selection mode
        if (!adapter.checkable) {
            showToast(R.string.enter_selection_mode);
        }
        
        // select
        setSelectionMode(true);
        adapter.selectPosition(position);
        
        refreshMenus();
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        // Every menu item is reported as handled, including ids not matched here. Home passes
        // android.R.id.home as the activity result before finishing.
        if (item.getItemId() == android.R.id.home) {
            if (ManagerUtils.isTapAllowed()) {
                return true;
            }
            
            getActivity().setResult(android.R.id.home);
            getActivity().finish();
            
        } else if (item.getItemId() == R.id.menu_find) {
            if (ManagerUtils.isTapAllowed()) {
                return true;
            }
            
            SearchDialogFragment.showSearchDialogFragment(getActivity(), this);
        }
        
        return true;
    }
    
    
    // implements com.tf.thinkdroid.manager.dialog.SearchListener
    
    @Override
    public final void onSearch(String keyword) {

        // The replacement is skipped while the fragment in the content container is not resumed.
        // With no fragment there, replace simply adds the new one.
        if (keyword == null) {
            return;
        }
        
        // replace with another search fragment
        FragmentManager fm = getFragmentManager();
        Fragment current = fm.findFragmentById(android.R.id.content);
        if (current != null && !current.isResumed()) {
            return;
        }
        
        current  = new SearchFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        current.setArguments(args);
        
        FragmentTransaction ft = fm.beginTransaction();
        // No back-stack entry is added, so Back does not return to the previous results.
        ft.replace(android.R.id.content, current);
        ft.commit();
    }
    
    private void reloadResults() {
        
        hideEmptyState();
        
        // cancel a running search before starting again
        if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(true);
        }
        
        searchTask = new SearchTask(this, getActivity(), adapter);
        // THREAD_POOL_EXECUTOR lets the search run without queuing behind tasks on the serial
        // executor.
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{keyword});
    }

    @Override
    public final void updateMenuVisibility() {
        super.updateMenuVisibility();
        
        ArrayList<FileEntry> selectedFiles = getSelectedFiles();
        int selectedFileCount = selectedFiles.size();
        
        // With nothing selected, all three file buttons are hidden and the permission computation
        // is skipped.
        if (selectedFileCount == 0) {
            uploadButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            return;
        }
        sendButton.setVisibility(View.VISIBLE);
        uploadButton.setVisibility(View.VISIBLE);

        // Check action available
        int availableActions = FileActionFilter.computePermissions(fileOperation, selectedFiles);

        // Check delete action
        if ((availableActions & 2) != 0) {
            deleteButton.setVisibility(View.VISIBLE);

        } else {
            if (deleteButton.getVisibility() == View.VISIBLE)
                showToast(R.string.msg_delete_failed);
            deleteButton.setVisibility(View.GONE);
        }
        
        // upload is not offered in search results
        uploadButton.setVisibility(View.GONE);
        
    }

}
