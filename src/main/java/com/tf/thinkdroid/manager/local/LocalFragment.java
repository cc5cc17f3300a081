/*
 * Shows local storage as a navigable file list and drives a toolbar of file actions over it. The
 * base class supplies the adapter, selection mode and view modes; a FileListController handles
 * directory navigation, and `fileNavigator.currentDir` is the shared state most methods read. The
 * lifecycle sets things up in order: `resetState` picks the layout and the `LocalFileManager`,
 * `onCreate` builds the controller, `onCreateView` binds the buttons, and `onActivityCreated`
 * configures the navigator and opens the starting directory. `onDestroyView` saves the current
 * directory. Every button click goes through `onClick`. Copy and move first open
 * ChooseDirectoryActivity with request codes 114 and 115, then finish in `onActivityResult`, which
 * runs a CopyTask or MoveTask over the adapter's selected positions.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.bridge.wrapper.DefaultStorage;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.ActivityHelper;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.content.AbsFileListFragment;
import com.tf.thinkdroid.manager.dialog.NewFolderDialogFragment;
import com.tf.thinkdroid.manager.dialog.OnSortModeChangeListener;
import com.tf.thinkdroid.manager.dialog.RenameDialogFragment;
import com.tf.thinkdroid.manager.dialog.SortByDialogFragment;
import com.tf.thinkdroid.manager.file.DirectoryFile;
import com.tf.thinkdroid.manager.file.FileActionFilter;
import com.tf.thinkdroid.manager.file.FileActionListener;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.FileListController;
import com.tf.thinkdroid.manager.file.FileManager;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.ParentDirectoryItem;
import com.tf.thinkdroid.manager.local.task.CopyTask;
import com.tf.thinkdroid.manager.local.task.MoveTask;
import com.tf.thinkdroid.manager.util.FileSortUtil;
import com.tf.thinkdroid.manager.util.FileTypeFilter;
import com.tf.thinkdroid.manager.util.ManagerUtils;
import com.tf.thinkdroid.manager.viewer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

/**
 * The fragment is its own click listener, so every toolbar button registered in onCreateView
 * reaches one onClick method, which tells them apart by object identity.
 */
public class LocalFragment extends AbsFileListFragment implements View.OnClickListener {
    
    /** navigates the local directories */
    protected FileListController   fileNavigator;
    
    /**
     * Toolbar buttons are looked up in onCreateView and toggled by updateMenuVisibility; onClick
     * compares the clicked view against these references, so each must be assigned before any
     * click arrives.
     */
    protected View refreshButton;
    protected View sortButton;
    protected View renameButton;
    protected View copyButton;
    protected View moveButton;
    protected View sendButton;
    protected View linkShareButton;
    protected View copyToClipboardButton;
    protected View shareButton;
    protected View deleteButton;
    protected View uploadButton;
    protected View uploadHereButton;
    protected View downloadButton;
    protected View chooseOnlineButton;
    protected View allCheckButton;
    protected View newFolderButton;

    /** shows the path of the current directory */
    protected TextView directoryPathTextView;

    /**
     * the current sort position
     */
    protected int sortPosition = 0;
    
    @Override
    public void resetState() {
        // super runs first so the values below replace the base defaults rather than being
        // overwritten by them.
        super.resetState();

        layoutResId = R.layout.local;
        titleResId = R.string.storage;
        viewModePrefKey = "local_viewmode_pref_key";
        selectionAllowed = true;
        multiChoice = false;
        // This manager is later passed to fileNavigator.setup in onActivityCreated and used
        // directly for opening files and for MoveTask.
        fileOperation = new LocalFileManager(getActivity());
        beamEnabled = true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // createController runs before fileNavigator is assigned, so an override must not touch
        // fileNavigator. Building the controller here rather than in onCreateView keeps one
        // controller across view recreations of this fragment instance.
        FileActionListener contoller = createController();
        fileNavigator = new FileListController(this);
        fileNavigator.listener = contoller;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        directoryPathTextView = (TextView) root.findViewById(R.id.local_directory_path_textview);
        
        allCheckButton = root.findViewById(R.id.file_menu_allcheck);
        allCheckButton.setOnClickListener(this);
        
        newFolderButton = root.findViewById(R.id.file_menu_new_folder);
        newFolderButton.setOnClickListener(this);
        
        refreshButton = root.findViewById(R.id.file_menu_refresh);
        refreshButton.setOnClickListener(this);

        sortButton = root.findViewById(R.id.file_menu_sort);
        sortButton.setOnClickListener(this);

        renameButton = root.findViewById(R.id.file_menu_rename);
        renameButton.setOnClickListener(this);

        copyButton = root.findViewById(R.id.file_menu_copy);
        copyButton.setOnClickListener(this);

        moveButton = root.findViewById(R.id.file_menu_move);
        moveButton.setOnClickListener(this);

        sendButton = root.findViewById(R.id.file_menu_send);
        sendButton.setOnClickListener(this);

        // Hidden for local files
        copyToClipboardButton = root.findViewById(R.id.file_menu_copy_to_clipboard);
        copyToClipboardButton.setOnClickListener(this);
        copyToClipboardButton.setVisibility(View.GONE);

        // Hidden for local files
        linkShareButton = root.findViewById(R.id.file_menu_link_share);
        linkShareButton.setOnClickListener(this);
        linkShareButton.setVisibility(View.GONE);
        
        shareButton = root.findViewById(R.id.file_menu_share);
        shareButton.setOnClickListener(this);

        deleteButton = root.findViewById(R.id.file_menu_delete);
        deleteButton.setOnClickListener(this);

        uploadButton = root.findViewById(R.id.file_menu_upload);
        uploadButton.setOnClickListener(this);

        uploadHereButton = root.findViewById(R.id.file_menu_upload_here);
        uploadHereButton.setOnClickListener(this);

        downloadButton = root.findViewById(R.id.file_menu_download);
        downloadButton.setOnClickListener(this);
        // Download and online-choice buttons are registered but hidden; nothing in this class
        // makes them visible again.
        downloadButton.setVisibility(View.GONE);

        chooseOnlineButton = root.findViewById(R.id.file_menu_choose_online);
        chooseOnlineButton.setOnClickListener(this);
        chooseOnlineButton.setVisibility(View.GONE);
        
        return root;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The sort order is read under the key "LocalFragment", the same key onSortModeChanged
        // writes, so the chosen order survives restarts.
        sortPosition = ManagerPreferences.getInstance(getActivity()).getSortOrder("LocalFragment");
        // The hidden-files preference is captured in the filter only here, so a change to that
        // preference takes effect the next time the activity is created.
        fileNavigator.setup(fileOperation, new FileTypeFilter(ManagerPreferences.getInstance(getActivity()).isShowHiddenFiles()));
        // resumed comes from the base class; when it is true the navigator opens the initial
        // directory, otherwise it keeps whatever currentDir it already holds and only the label is
        // refreshed.
        if (resumed) {
            fileNavigator.navigateTo(getInitialDirectory());
        } else {
            updatePathLabel();
        }
        // The same filter index goes to both the filter menu and the adapter so the highlighted
        // filter and the listed files agree.
        filterMenuView.setFileFilter(selectedIndex);
        adapter.filterType = selectedIndex;
        refreshMenus();
        updatePathLabel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Save the current directory
        saveInitDirPath();
    }

    @Override
    public final boolean handleBackPress() {
        // The navigator is asked to go up only when the base class returns true. The result is
        // inverted: this returns true when navigateUp returns false, and returns false whenever
        // the base returns false.
        if (super.handleBackPress()) {
            return !fileNavigator.navigateUp();
        }

        return false;
    }
    
    @Override
    final protected void registerObservers() {
        super.registerObservers();

        // The media receiver is registered and unregistered in step with the base observers, so
        // the two hooks must stay paired.
        fileNavigator.registerMediaReceiver();
    }

    @Override
    final protected void unregisterObservers() {
        super.unregisterObservers();

        fileNavigator.unregisterMediaReceiver();
    }
    
    /**
     * @return the fileProvider
     */
    public final FileManager getFileProvider() {
        return fileOperation;
    }
    
    public final FileEntry getCurrentDirectory() {
        return fileNavigator.currentDir;
    }
    
    public final FileEntry getRootDirectory() {
        return fileNavigator.root;
    }
    
    public void saveInitDirPath() {
        // Does nothing before the first directory is opened, leaving any previously saved path in
        // place.
        if (fileNavigator.currentDir != null) {
            ActivityHelper.get().setInitDirPath(getActivity(), fileNavigator.currentDir.getPath());
        }
    }
    
    public FileEntry getInitialDirectory() {
        // The fragment arguments take priority. Their "initDirPath" is kept only if it exists on
        // disk, so a missing "/sdcard/gone" becomes null. Shared preferences are consulted only
        // when there is no arguments bundle at all, so arguments without the key fall straight
        // through to the default storage path.
        String path = null;

        Bundle args = getArguments();
        if (args != null) {
            path = args.getString("initDirPath", null);
            FileUtils.checkPath(path);
            if (path != null && !new File(path).exists()) { // invalid path
                path = null;
            }
        } else {
            path = getActivity().getSharedPreferences("pref_manager_activity_helper", Context.MODE_PRIVATE)
                    .getString("key_init_dir_path", null);
        }

        if (path == null) {
            path = DefaultStorage.getDefaultPath();
        }
        FileUtils.checkPath(path);

        return new LocalFile(path);
    }
    
    @Override
    public final void onFilterMenuClick(int selectedIndex) {
        // Tapping the filter that is already selected does nothing. A different index re-navigates
        // to the same directory, which rebuilds the list under the new filter.
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;
            adapter.filterType = this.selectedIndex;
            fileNavigator.navigateTo(fileNavigator.currentDir);
        }
    }
    
    public void updatePathLabel() {
        // Skipped until a directory is open or while the view is not bound.
        if (fileNavigator.currentDir != null) {
            String name = fileNavigator.currentDir.getPath();
            if (directoryPathTextView != null) {
                // Appends a separator except at the root, so "/sdcard" shows as "/sdcard/" while
                // "/" stays "/" rather than "//".
                if (name.equals(File.separator)) {
                    directoryPathTextView.setText(name);
                } else {
                    directoryPathTextView.setText(name + File.separator);
                }
            }
        }
    }

    public final void navigateTo(FileEntry entry) {
        fileNavigator.navigateTo(entry);
    }

    @Override
    final protected void reloadList(boolean showDialog) {
        // The showDialog flag is not used here; a reload is simply a fresh navigation to the
        // current directory.
        fileNavigator.navigateTo(fileNavigator.currentDir);
    }
    
    public FileActionListener createController() {
        // Overridable factory for the navigator's listener; subclasses can swap the callback
        // without touching onCreate.
        return new LocalFragmentCallback(this);
    }

    @Override
    public void updateMenuVisibility() {
        // Later blocks override earlier ones, so the order matters: mode-based buttons first, then
        // the DirectoryFile case, then the no-selection case, then per-permission rules for the
        // selection.
        super.updateMenuVisibility();

        int flags;
        boolean editable;

        FileManager provider = fileNavigator.provider;
        FileEntry currentDirectory = fileNavigator.currentDir;

        if (currentDirectory != null) {
            editable = currentDirectory.canWrite();
        } else {
            editable = true; // undefined directory counts as writable
        }

        // adapter.checkable marks selection mode, where creating, sorting and refreshing are
        // hidden; outside it the select-all button is hidden instead.
        if (adapter.checkable) {
            newFolderButton.setVisibility(View.GONE);
            sortButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);

        } else {
            allCheckButton.setVisibility(View.GONE);
            newFolderButton.setVisibility(View.VISIBLE);
            if (editable) {
                newFolderButton.setVisibility(View.VISIBLE);
            } else {
                newFolderButton.setVisibility(View.GONE);
            }
            sortButton.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
        }

        ArrayList<FileEntry> selectedFiles = getSelectedFiles();

        // A DirectoryFile listing hides selection, view-mode and every file action, leaving only
        // refresh, whatever the earlier steps decided.
        if (currentDirectory instanceof DirectoryFile) {
            checkMenuButton.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            newFolderButton.setVisibility(View.GONE);
            sortButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            listModeButton.setVisibility(View.GONE);
            thumbnailModeButton.setVisibility(View.GONE);
            gridModeButton.setVisibility(View.GONE);
            renameButton.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
            moveButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            uploadButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);

        } else if (selectedFiles.size() == 0) {
            renameButton.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
            moveButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            uploadButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            allCheckButton.setSelected(false);

        } else {
            // Selecting one fewer row than the adapter holds counts as all selected: with 6 rows
            // and 5 selected, the button shows as selected and offers "deselect all".
            if (adapter.getCount() - 1 == adapter.selectedPositions.size()) {
                allCheckButton.setSelected(true);
                allCheckButton.setContentDescription(getActivity().getString(R.string.deselect_all));
            } else {
                allCheckButton.setSelected(false);
                allCheckButton.setContentDescription(getActivity().getString(R.string.select_all));
            }

            shareButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);

            renameButton.setVisibility(View.VISIBLE);
            copyButton.setVisibility(View.VISIBLE);
            moveButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);

            // get common flags according to selected files
            flags = FileActionFilter.computePermissions(provider, selectedFiles);

            // Rename ignores the permission flags; it needs exactly one selected item and a
            // writable current directory.
            boolean singleSelected = selectedFiles.size() == 1;

            // Rename
            if (singleSelected && editable) {
                renameButton.setVisibility(View.VISIBLE);
            } else {
                renameButton.setVisibility(View.GONE);
            }

            // Copy
            if ((flags & 4) != 0) {
                copyButton.setVisibility(View.VISIBLE);
            } else {
                copyButton.setVisibility(View.GONE);
            }

            // Move
            if ((flags & 8) != 0 && editable) {
                moveButton.setVisibility(View.VISIBLE);
            } else {
                moveButton.setVisibility(View.GONE);
            }

            // Delete
            if ((flags & 0x10) != 0 || editable) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }

            // Send (Share)
            if ((flags & 0x20) != 0) {
                sendButton.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.GONE);
                
            } else {
                sendButton.setVisibility(View.GONE);
                uploadButton.setVisibility(View.GONE);
            }
        }
        // Upload here is always hidden
        uploadHereButton.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isAdded()) {
            // when tap consecutively
            return;
        }

        FileItem tag = adapter.getItem(position);
        // The parent-directory row always navigates up, even in selection mode, and can never be
        // toggled.
        if (tag instanceof ParentDirectoryItem) {
            // When ManagerUtils.isTapAllowed returns true the click is dropped, the same guard
            // onClick applies.
            if (ManagerUtils.isTapAllowed()) {
                return;
            }
            // goto parent directory
            fileNavigator.onFileClicked(tag);

        } else {
            // In selection mode a tap toggles the row instead of opening it.
            if (adapter.checkable) {
                adapter.toggleSelection(position, true);

            } else {
                // item clicked
                if (ManagerUtils.isTapAllowed()) {
                    return;
                }

                if (!tag.file.isDirectory()) {
                    try {
                        // A FileException while opening is handled by reloading the list rather
                        // than showing an error.
                        fileOperation.openFile(getActivity(), tag.file);
                    } catch (FileException e) {
                        reloadList(true);
                    }

                } else {
                    fileNavigator.onFileClicked(tag);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Items of a DirectoryFile cannot be selected
        if (fileNavigator.currentDir instanceof DirectoryFile) {
            return false;
        }
        FileItem item = adapter.getItem(position);
        // The parent directory cannot be selected
        if (item instanceof ParentDirectoryItem) {
            return false;
        }

        // Enter selection mode if not in it
        if (!adapter.checkable) {
            showToast(R.string.enter_selection_mode);
        }
        setSelectionMode(true);
        adapter.toggleSelection(position, true);
        refreshMenus();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the directory chooser started for copy (114) or move (115). A cancelled result
        // and result code 127 are both ignored.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (resultCode == 127) {
            return;
        }

        // The adapter and activity are needed below, so a detached fragment stops here.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        // Items are rebuilt from the selection as it stands when the chooser returns, so the
        // selection must remain intact while the chooser is open.
        final ArrayList<Integer> selected = adapter.selectedPositions;
        FileItem[] items = new FileItem[selected.size()];

        for (int i = 0; i < selected.size(); i++) {
            items[i] = adapter.getItem(selected.get(i));
        }

        // "selected_dir" becomes the destination path and "selected_id" the destination id passed
        // to the task.
        if (requestCode == 114) {
            copyItems(items, data.getStringExtra("selected_dir"), 
                              data.getStringExtra("selected_id"));

        } else if (requestCode == 115) {
            moveItems(items, data.getStringExtra("selected_dir"), 
                             data.getStringExtra("selected_id"));
        }
    }

    public Intent createChooserIntent(int title) {
        // The title is passed as a string resource id in an int extra, not as text.
        final Intent chooser = new Intent(getActivity(), ChooseDirectoryActivity.class);
        chooser.putExtra("title", title);
        
        return chooser;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored unless the fragment is resumed, and dropped while
        // ManagerUtils.isTapAllowed returns true. Branches that open dialogs call blockTaps first.
        if (!isResumed()) {
            return;
        }

        // prevent consecutive taps
        if (ManagerUtils.isTapAllowed()) {
            return;
        }

        if (v == newFolderButton) {
            ManagerUtils.blockTaps();

            final FragmentManager fm = getFragmentManager();
            // An existing dialog found by tag is reused, keeping the callback it was created with,
            // so a repeated tap cannot stack two copies.
            NewFolderDialogFragment dialog = (NewFolderDialogFragment) fm.findFragmentByTag("NewFileDialogFragment");
            if (dialog == null) {
                dialog = new NewFolderDialogFragment();
                final Bundle args = new Bundle();

                // Lower-cased sibling names let the dialog reject a clashing folder name; the list
                // is null if the directory cannot be read.
                args.putStringArrayList("exist_names", collectExistingNames());

                // If setArguments throws, the overflow popup is closed and no dialog appears; the
                // dismissal at the end is skipped by this return.
                try {
                    dialog.setArguments(args);
                } catch (Exception e) {
                    actionMenuBar.dismissPopupIfOverflowItem(v);
                    return;
                }

                dialog.callback = new NewFolderDialogFragment.FolderNameCallback() {

                    @Override
                    public void onFolderNameEntered(String name) {
                        // The folder is created through the navigator so the listing and the task
                        // listener see the result.
                        fileNavigator.createFolderAsync(name, createTaskListener());
                    }
                };
            }
            if(!dialog.isAdded())
                dialog.show(fm, "NewFileDialogFragment");
            
        } else if (v == sortButton) {
            ManagerUtils.blockTaps();
            final FragmentManager fm = getFragmentManager();
            SortByDialogFragment dialog = (SortByDialogFragment) fm.findFragmentByTag("SortByDialogFragment");
            if (dialog == null) {
                dialog = new SortByDialogFragment();
                final Bundle args = new Bundle();
                args.putInt("selected_position", sortPosition);
                
                try {
                    dialog.setArguments(args);
                }catch (Exception e) {
                    actionMenuBar.dismissPopupIfOverflowItem(v);
                    return;
                }
                
                dialog.listener = new OnSortModeChangeListener() {

                    @Override
                    public final void onSortModeChanged(int mode) {
                        // Choosing the current mode again does nothing. A new mode re-sorts the
                        // adapter in place, redraws it and persists the mode under "LocalFragment"
                        // for onActivityCreated to read.
                        if (mode != sortPosition) {
                            sortPosition = mode;
                            Comparator<FileItem> comp = FileSortUtil.getComparator(mode);
                            adapter.sort(comp);
                            adapter.notifyDataSetChanged();
                            ManagerPreferences.getInstance(getActivity()).setSortOrder("LocalFragment", mode);
                        }
                    }
                };
            }
            dialog.show(fm, "SortByDialogFragment");

        } else if (v == refreshButton) {
            reloadList(true);

        } else if (v == renameButton) {
            ManagerUtils.blockTaps();

            // exec rename async
            ArrayList<Integer> selected = adapter.selectedPositions;
            // Rename acts only when exactly one row is selected; otherwise the click just
            // dismisses the popup.
            if (selected.size() == 1) {
                int position = selected.get(0).intValue();
                FileItem tag = adapter.getItem(position);
                FileEntry entry = tag.file;
                
                String name = entry.getName();
        
                final FragmentManager fm = getFragmentManager();
                RenameDialogFragment dialog = (RenameDialogFragment) fm.findFragmentByTag("RenameDialogFragment");
                if (dialog == null) {
                    dialog = new RenameDialogFragment();
                    final Bundle args = new Bundle();

                    args.putStringArrayList("exist_names", collectExistingNames());
                    args.putString("filename", name);
                    // The dialog is told the entry's kind: 0 for a directory, 1 for a file.
                    if (entry.isDirectory()) {
                        args.putInt("filetype", 0);
                    } else {
                        args.putInt("filetype", 1);
                    }
                    try {
                        dialog.setArguments(args);
                    } catch (Exception e) {
                        actionMenuBar.dismissPopupIfOverflowItem(v);
                        return;
                    }

                    dialog.callback = new RenameDialogFragment.RenameCallback() {

                        @Override
                        public void onRenameResult(boolean confirmed, String name) {
                            // The callback passes the adapter position captured when the dialog
                            // was built, not the entry itself.
                            if (confirmed)
                            fileNavigator.renameAsync(position, name, createTaskListener());
                        }
                    };
                }
                    dialog.show(fm, "RenameDialogFragment");
            }

        } else if (v == copyButton) {
            // Copy and move only open the chooser here; the work starts in onActivityResult once a
            // destination returns.
            startActivityForResult(createChooserIntent(R.string.copy_title), 114);

        } else if (v == moveButton) {
            startActivityForResult(createChooserIntent(R.string.move_title), 115);

        } else if (v == sendButton) {
            ManagerUtils.blockTaps();
            executeFileAction();

        } else if (v == uploadButton) {
            ManagerUtils.blockTaps();
            uploadSelectedFiles();

        } else if (v == deleteButton) {
            // Deletion asks for confirmation only when the preference requires it; otherwise it
            // runs on the selection immediately.
            if(ManagerPreferences.getInstance(getActivity()).isConfirmDeletion()) {
                confirmDelete();
            } else {
                runTaskOnSelection();
            }
        } else if (v == checkMenuButton) {
            showToast(R.string.enter_selection_mode);
            setSelectionMode(true);

        } else if (v == exitButton) {
            showToast(R.string.exit_selection_mode);
            setSelectionMode(false);

        } else if (v == listModeButton) {
            // View modes map as 0 list, 2 thumbnail, 1 grid, and the menus are refreshed so the
            // mode buttons match.
            setViewMode(0);
            refreshMenus();

        } else if (v == thumbnailModeButton) {
            setViewMode(2);
            refreshMenus();
            
        } else if (v == gridModeButton) {
            setViewMode(1);
            refreshMenus();
        } else if (v == allCheckButton) {
            // When the button is selected, leaving selection mode clears everything; otherwise the
            // fragment enters selection mode and selects every row.
            if (allCheckButton.isSelected()) {
                setSelectionMode(false);
            } else {
                setSelectionMode(true);
                adapter.selectAll();
            }
        }

        // Every branch that does not return early ends here, so a tap from the overflow menu
        // always closes its popup.
        actionMenuBar.dismissPopupIfOverflowItem(v);
    }

    public void copyItems(FileItem[] items, String destination, String path) {
        // Refuses to copy a directory into itself or one of its descendants. A separator is
        // appended before the prefix test so "/sdcard/A" blocks "/sdcard/A/B" but not
        // "/sdcard/AB". An empty array skips the checks and still starts the task.
        if(items.length > 0) {
            ArrayList<String> itemsPaths = new ArrayList<String>();
            ArrayList<String> itemsIDs = new ArrayList<String>();  
            boolean b = false;
            for(FileItem fileItem : items) {
                if (fileItem.file.isDirectory()) {
                    itemsPaths.add(fileItem.file.getPath());
                    itemsIDs.add(fileItem.file.getId());
                }
            }
            for(String item : itemsPaths) {
                String newItem = item;
                if (item.charAt(item.length() - 1) != '/') {
                    newItem += "/";
                }
                if (destination.equals(item) || destination.startsWith(newItem)) {
                    b = true;
                    break;
                }    
            }
            if (b) {
                Toast.makeText(getActivity(), R.string.msg_cannot_work_to_same_path, Toast.LENGTH_LONG).show();
                return;
            }
        }
        
        // The task gets the destination path and id from the chooser and runs on the thread pool
        // with the listener shared by other async actions.
        CopyTask task = new CopyTask(getActivity(), this, fileNavigator.provider);
        task.setListener(createTaskListener());
        task.destination = destination;
        task.path = path;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, items);
    }

    public void moveItems(FileItem[] items, String destination, String path) {
        // Nothing happens for an empty selection or a detached fragment.
        if (!isAdded() || items.length <= 0) {
            return;
        }

        // Only the first item's parent is compared, so moving files from "/sdcard/Docs" back into
        // "/sdcard/Docs" is rejected with a toast.
        String parentPath = items.length > 0 ? items[0].file.getParentItem().getPath() : "";
        if ((parentPath).equals(destination)) {
            Toast.makeText(getActivity(), R.string.msg_same_directory, Toast.LENGTH_LONG).show();
            return;
        }

        ArrayList<String> itemsPaths = new ArrayList<String>();
        ArrayList<String> itemsIDs = new ArrayList<String>(); 
        
        boolean b = false;

        for (FileItem fileItem : items) {
            if (fileItem.file.isDirectory()) {
                itemsPaths.add(fileItem.file.getPath());
                itemsIDs.add(fileItem.file.getId());
            }
        }

        // As in copyItems, the trailing separator keeps sibling names that share a prefix from
        // matching: "/sdcard/A" blocks "/sdcard/A/B" but not "/sdcard/AB".
        for (String item : itemsPaths) {
            String newItem = item;
            if (item.charAt(item.length() - 1) != '/') {
                newItem += "/";
            }
            if (destination.equals(item) || destination.startsWith(newItem)) {
                b = true;
                break;
            }
        }

        // The chooser's destination id is also compared with the ids of the selected directories,
        // so choosing one of them by id is rejected too.
        if (path != null && !path.isEmpty()) {
            for (String item : itemsIDs) {
                if (path.equals(item)) {
                    b = true;
                    break;
                }
            }
        }

        if (b) {
            Toast.makeText(getActivity(), R.string.msg_cannot_work_to_same_path, Toast.LENGTH_LONG).show();
            return;
        }
        
        MoveTask task = new MoveTask(this, fileOperation);
        task.setListener(createTaskListener());
        task.destination = destination;
        task.path = path;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, items);
        reloadList(true);
    }

    /**
     * Collect sibling file and folder names from the current directory location.
     * 
     * @return A list of lower-case names, or null if they cannot be listed
     */
    public ArrayList<String> collectExistingNames() {
        // Lower-casing with Locale.US keeps the result the same on every device locale, turning
        // "Report.DOCX" into "report.docx" for case-insensitive clash checks. Null is returned
        // when the path is not a directory or listFiles returns null.
        final File current = new File(fileNavigator.currentDir.getPath());
        if (current.isDirectory()) {
            final File[] files = current.listFiles();

            if (files != null) {
                ArrayList<String> names = new ArrayList<String>();

                for (int i = 0; i < files.length; i++) {
                    names.add(files[i].getName().toLowerCase(Locale.US));
                }

                return names;
            }
        }
        return null;
    }
}
