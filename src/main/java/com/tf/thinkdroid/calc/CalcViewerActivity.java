/*
 * Runs the spreadsheet viewer. initActivity builds the menu helper and the import source before
 * the base initialisation. setupViews adds a BookView and the sheet tabs to calc_main_view and
 * registers the menu actions. Messages from the loader arrive at a handler on the main looper,
 * which drives the progress dialog, the password prompt and startup. initDocumentView later binds
 * the kept CVWorkbook to the view, and onDocumentLoaded sets the ready flags and adds printing. A
 * static reference to the live instance lets requestUpdate reach it, and property changes arriving
 * from other threads are posted back to the UI thread before they are handled.
 */
package com.tf.thinkdroid.calc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tf.common.api.ActionSource;
import com.tf.common.framework.documentloader.ImportListener;
import com.tf.common.framework.documentloader.ImportSource;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.thinkdroid.calc.action.CopyAction;
import com.tf.thinkdroid.calc.action.FreezePanesAction;
import com.tf.thinkdroid.calc.action.FullScreenToggleAction;
import com.tf.thinkdroid.calc.action.GoToReferenceAction;
import com.tf.thinkdroid.calc.action.HideCommentsAction;
import com.tf.thinkdroid.calc.action.SendMailAction;
import com.tf.thinkdroid.calc.action.ShareAction;
import com.tf.thinkdroid.calc.action.SheetPrintAction;
import com.tf.thinkdroid.calc.action.ShareFileAction;
import com.tf.thinkdroid.calc.action.TitledIntentAction;
import com.tf.thinkdroid.calc.action.PreferencesAction;
import com.tf.thinkdroid.calc.action.ScrollKeyAction;
import com.tf.thinkdroid.calc.action.ZoomDialogAction;
import com.tf.thinkdroid.calc.ctrl.ControlManager;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.tab.TabWidget;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.ActionItem;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.FilePasswordDialog;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.PageScroller;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.OnPrepareOptionsMenuListener;
import com.tf.common.util.AutoRecoverySettings;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * The spreadsheet viewer: it loads the workbook (xls, xlsx, csv) through CalcImportSource, shows
 * it in a BookView inside calc_main_view, and wires the menu ids to the actions of calc/action.
 * Messages from the loading thread come to its handler: 256 loaded, 259 password asked,
 * 8 out of memory, 512 failed.
 */
public class CalcViewerActivity extends TFActivity implements PropertyChangeListener, OnPrepareOptionsMenuListener {

    /** threaded comments are shown as plain comment text */
    public static final boolean THREADED_COMMENTS = false;

    /**
     * One loader factory, shared by every instance and exposed through getFilterFactory.
     */
    private static final FilterFactory filterFactory = new CalcLoaderFactory();
    /**
     * The viewer that most recently ran initActivity. It is volatile so that requestUpdate, called
     * from any thread, sees the latest value, and onDestroy clears it only while it still points
     * to this instance.
     */
    private static volatile CalcViewerActivity current;

    public BookView bookView;
    /** the sheet tabs under the sheet */
    public TabWidget sheetTabs;
    public CalcMenuHelper menuHelper;
    public Menu optionsMenu;
    /**
     * Both flags are volatile so other threads see the writes made on the UI thread. documentReady
     * gates touches, scroll keys and isBusy.
     */
    public volatile boolean documentReady;
    public volatile boolean bookLoaded;
    /**
     * Non-null while the selection action mode is running. enterSelectionMode starts the mode only
     * when this is null.
     */
    public ActionMode actionMode;
    /**
     * Created in initActivity. Its waitingThread is signalled when memory runs out during loading.
     */
    public CalcImportSource applicationListener;
    /**
     * Handed to the send and share actions.
     */
    public final ControlManager controlManager = new ControlManager();

    /**
     * Kept from the first loaded message. It stays null until loading ends, and every document
     * getter below returns it.
     */
    private CVWorkbook workbook;
    private FinderView finderView;
    private FindController findController;
    private ShapeCollection selectedShapes;
    private boolean commentsHidden;
    /**
     * Built lazily by getHandler, under the activity's lock.
     */
    private Handler calcHandler;
    private ProgressDialog loadDialog;
    /**
     * The thread that ran initActivity, returned by getUiThread.
     */
    private Thread uiThread;
    private boolean busy;

    public static FilterFactory getFilterFactory() {
        return filterFactory;
    }

    /** CalcPreviewActivity starts here directly (not through onCreate) */
    @Override
    public void initActivity(Bundle savedInstanceState, boolean removeshadow) {
        // These objects are built before super.initActivity runs, so getDocumentLoader returns a
        // non-null source from that point on.
        current = this;
        uiThread = Thread.currentThread();
        menuHelper = new CalcMenuHelper(this);
        List<ImportListener> listeners = new ArrayList<ImportListener>();
        listeners.add(new CalcImportListener(this));
        applicationListener = new CalcImportSource(this, listeners);
        super.initActivity(savedInstanceState, removeshadow);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.calc_viewer_layout;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getApplicationName() {
        return getString(R.string.tfcalc);
    }

    @Override
    public ImportSource getDocumentLoader() {
        return applicationListener;
    }

    @Override
    public ActionSource getOptions() {
        // Null until a workbook has been loaded.
        return workbook;
    }

    @Override
    public void setupViews() {
        ViewGroup main = (ViewGroup) findViewById(R.id.calc_main_view);
        // The book view fills calc_main_view, and this activity listens to its property changes.
        bookView = new BookView(this);
        bookView.addPropertyChangeListener(this);
        main.addView(bookView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        sheetTabs = new TabWidget(this);
        // The tabs start hidden. initDocumentView shows them only when the workbook has more than
        // one sheet.
        sheetTabs.setVisibility(View.GONE);
        sheetTabs.setOnTabSelectedListener(new TabWidget.OnTabSelectedListener() {
            public void onTabSelected(int index) {
                showSheet(index);
            }
        });
        // FrameLayout params with BOTTOM gravity lay the tabs over the bottom edge of the sheet.
        main.addView(sheetTabs, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        registerActions();
    }

    /** the action bar of the viewer, once the document is loaded (its name is the title); the preview makes its own */
    protected void setupActionbar() {
    }

    /** the menu ids and their actions */
    protected void registerActions() {
        putAction(R.id.calc_menu_goto, new GoToReferenceAction(this, R.id.calc_menu_goto));
        putAction(R.id.calc_menu_zoom, new ZoomDialogAction(this, R.id.calc_menu_zoom));
        putAction(R.id.calc_menu_preferences, new PreferencesAction(this, R.id.calc_menu_preferences));
        putAction(R.id.calc_menu_full_screen, new FullScreenToggleAction(this, R.id.calc_menu_full_screen));
        // The freeze and copy ids each get their own action instance, so the menu, the action mode
        // and the action bar entries all behave the same way.
        putAction(R.id.calc_menu_unfreeze, new FreezePanesAction(this, R.id.calc_menu_unfreeze));
        putAction(R.id.calc_actionmode_freeze, new FreezePanesAction(this, R.id.calc_actionmode_freeze));
        putAction(R.id.calc_actionmode_copy, new CopyAction(this, R.id.calc_actionmode_copy));
        putAction(R.id.calc_act_freeze_panes, new FreezePanesAction(this, R.id.calc_act_freeze_panes));
        putAction(R.id.calc_act_copy_to_clipboard, new CopyAction(this, R.id.calc_act_copy_to_clipboard));
        putAction(R.id.calc_act_show_hide_all_comments, new HideCommentsAction(this, R.id.calc_act_show_hide_all_comments));
        putAction(R.id.calc_menu_send, new SendMailAction(this, R.id.calc_menu_send, controlManager));
        putAction(R.id.calc_menu_integrated_send, new ShareFileAction(this, R.id.calc_menu_integrated_send, controlManager));
        putAction(R.id.calc_menu_prop, new ShareFileAction(this, R.id.calc_menu_prop, controlManager));
        putAction(R.id.calc_menu_about, new TitledIntentAction(this, R.id.calc_menu_about));
        putAction(R.id.calc_act_scroll_view, new ScrollKeyAction(this, R.id.calc_act_scroll_view));
        putAction(R.id.calc_act_shared_cell, new ShareAction(this, R.id.calc_act_shared_cell, 0));
        putAction(R.id.calc_act_shared_sheet, new ShareAction(this, R.id.calc_act_shared_sheet, 1));
        putAction(R.id.calc_act_shared_shape, new ShareAction(this, R.id.calc_act_shared_shape, 2));
        // Find needs no action class of its own. Its doIt only opens the find bar.
        putAction(R.id.calc_menu_find, new CalcAction(this, R.id.calc_menu_find) {
            @Override
            protected void doIt(ActionData data) {
                showFinder();
            }
        });
    }

    /** the find bar over the sheet; its searches run in a FindController */
    public void showFinder() {
        // The bar and its controller are built once, on first use, and later calls only make the
        // bar visible again. The controller receives every event from the finder.
        if (finderView == null) {
            findController = new FindController(this);
            finderView = new FinderView(this);
            finderView.setFindOnly(true);
            // The option keys 0 and 1 are what the controller receives through its options
            // listener.
            finderView.addOption(0, getString(R.string.match_case));
            finderView.addOption(1, getString(R.string.find_whole_word_only));
            finderView.setOnKeywordChangeListener(findController);
            finderView.setOnNextListener(findController);
            finderView.setOnCloseListener(findController);
            finderView.setOnKeyboardOpenListener(findController);
            finderView.setOnKeyboardCloseListener(findController);
            finderView.setOnOptionsListener(findController);
            ViewGroup main = (ViewGroup) findViewById(R.id.calc_main_view);
            main.addView(finderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        finderView.setVisibility(View.VISIBLE);
    }

    /** called when the viewer is ready for use (the document shown) */
    public void onReady() {
        menuHelper.updateMenuItems();
    }

    // loading

    @Override
    public synchronized Handler getHandler() {
        // The handler is built on the main looper, so messages posted by the loading thread run on
        // the UI thread. The method is synchronized so two threads cannot each build a handler.
        if (calcHandler == null) {
            calcHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    onLoaderMessage(msg);
                }
            };
        }
        return calcHandler;
    }

    private void onLoaderMessage(Message msg) {
        switch (msg.what) {
            case 256:
                dismissLoadDialog();
                // Only the first workbook is kept, and a repeated message leaves it in place.
                // StartupRunnable then runs directly on this thread on every loaded message.
                if (msg.obj instanceof CVWorkbook && workbook == null) {
                    prepareViewer((CVWorkbook) msg.obj);
                }
                new StartupRunnable(this).run();
                break;
            case 8:
                dismissLoadDialog();
                showMessage(getString(R.string.msg_out_of_memory), true);
                // Releases the loading thread recorded as waiting, so it does not stay blocked
                // after the error.
                if (applicationListener.waitingThread != null) {
                    ThreadSync.signal(applicationListener.waitingThread);
                }
                break;
            case 512:
                // A failure only closes the progress dialog here.
                dismissLoadDialog();
                break;
            case 259:
                // the file is encrypted: the loading thread waits for the password
                dismissLoadDialog();
                // The entered password, or the cancel, is passed back to the import source.
                FilePasswordDialog.show(this, null, new PageScroller() {
                    public void onPasswordEntered(String password) {
                        applicationListener.onPasswordEntered(password);
                    }

                    public void onCanceled() {
                        applicationListener.onCancel(null);
                    }
                });
                break;
            default:
                break;
        }
    }

    /** dialog 2: the load progress */
    public void openDialog(final int id) {
        if (id != 2) {
            return;
        }
        // The dialog is created on the UI thread, so openDialog can be called from any thread. The
        // checks stop a second dialog from opening and stop a dialog from showing on an activity
        // that is closing.
        runOnUiThread(new Runnable() {
            public void run() {
                if (loadDialog == null && !isFinishing()) {
                    loadDialog = CalcUtils.createProgressDialog(CalcViewerActivity.this, getString(R.string.msg_loading_asis));
                    loadDialog.show();
                }
            }
        });
    }

    private void dismissLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            // Clearing the field lets the next openDialog create a fresh dialog.
            loadDialog = null;
        }
    }

    public boolean isDialogShowing() {
        return loadDialog != null && loadDialog.isShowing();
    }

    /** keeps the loaded workbook (called by CalcImportListener) */
    public void prepareViewer(CVWorkbook book) {
        workbook = book;
    }

    /** puts the workbook in the book view */
    public void initDocumentView() {
        // Nothing happens when no workbook is loaded, when the views do not exist yet, or when the
        // view already shows this workbook, so repeated calls do not reset the tabs.
        if (workbook != null && bookView != null && bookView.book != workbook) {
            bookView.setBook(workbook);
            String[] names = workbook.getSheetNames();
            sheetTabs.setTabs(names);
            sheetTabs.setSelectedTab(workbook.getActiveSheetIndex());
            // For example, a one-sheet workbook hides the tabs and a three-sheet workbook shows
            // them.
            sheetTabs.setVisibility(names != null && names.length > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /** the document is shown: actions become enabled */
    public void onDocumentLoaded() {
        // The flags are set first, which unlocks touches and scroll keys. Printing is registered
        // only at this point, so it has no action before loading.
        bookLoaded = true;
        documentReady = true;
        putAction(R.id.calc_menu_print, new SheetPrintAction(this, R.id.calc_menu_print));
        setupActionbar();
        menuHelper.setDocument(workbook);
        onReady();
        // Rebuilding the options menu lets its items pick up the newly enabled actions.
        invalidateOptionsMenu();
    }

    /** a failed start: the open error is shown and the viewer finishes */
    public void handleLoadResult(LoadResult result) {
        // A null or successful result does nothing.
        if (result != null && !result.success) {
            finishWithOpenError(result, getApplicationName(), null);
        }
    }

    // the document

    public CVWorkbook getWorkbook() {
        // This getter and the four that follow all return the same workbook, which is null before
        // loading.
        return workbook;
    }

    public CVWorkbook getBook() {
        return workbook;
    }

    public CVWorkbook getDocument() {
        return workbook;
    }

    public CVWorkbook getCVContext() {
        return workbook;
    }

    public CVWorkbook getDocumentId() {
        return workbook;
    }

    public BookView getBookView() {
        return bookView;
    }

    /**
     * Returns the same view as getBookView.
     */
    public BookView getGridView() {
        return bookView;
    }

    public boolean isBookReady() {
        return documentReady;
    }

    public boolean isBusy() {
        // Reports busy until the document is ready, whatever value busy holds.
        return busy || !documentReady;
    }

    /** touches on the sheet's parts are ignored until the document is shown and while a dialog is up */
    public boolean isTouchLocked() {
        return !documentReady || isDialogShowing() || (bookView != null && bookView.isShowDialog());
    }

    public boolean isInEditMode() {
        return false;
    }

    public boolean isPreviewing() {
        // The answer comes from the runtime class, so the preview subclass needs no flag of its
        // own.
        return this instanceof CalcPreviewActivity;
    }

    /** 0: normal viewing */
    public int getViewMode() {
        return 0;
    }

    public Thread getUiThread() {
        return uiThread;
    }

    public void postTask(Runnable task) {
        getHandler().post(task);
    }

    /** runs the task on the UI thread and returns once it has run (PageExportTask saves the page it draws right after) */
    public void runInUiThread(Runnable task) {
        // On the main thread the task runs at once, without a FutureTask.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            task.run();
            return;
        }
        // The caller blocks in get() until the UI thread has run the task. An interrupt ends the
        // wait early and restores the interrupt flag. An exception thrown by the task comes back
        // wrapped in a RuntimeException.
        java.util.concurrent.FutureTask<Void> done = new java.util.concurrent.FutureTask<Void>(task, null);
        runOnUiThread(done);
        try {
            done.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (java.util.concurrent.ExecutionException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    /** shows the sheet at index */
    public void showSheet(int index) {
        // An index outside the sheet range is ignored. For example, index 3 in a three-sheet
        // workbook does nothing.
        if (workbook == null || index < 0 || index >= workbook.getSheetCount()) {
            return;
        }
        // The selection is stored in the workbook at once, but the view switch is posted, so it
        // happens after the current message.
        workbook.selectSheet(index);
        if (sheetTabs != null) {
            sheetTabs.setSelectedTab(index);
        }
        getHandler().post(new SheetSwitchRunnable(this, workbook.getActiveSheet2()));
    }

    // shapes

    public ShapeCollection getSelectedShapes() {
        return selectedShapes;
    }

    public void setSelectedShapes(ShapeCollection shapes) {
        selectedShapes = shapes;
    }

    /** @return the one selected shape, or null when none or several are selected */
    public IShape getSelectedShape() {
        return selectedShapes != null && selectedShapes.size() == 1 ? selectedShapes.getShape(0) : null;
    }

    public void setSelectedShape(IShape shape) {
        if (shape == null) {
            selectedShapes = null;
        }
    }

    /**
     * The go-to dialog: a reference typed in field_input; OK (handled by the go-to action) is
     * enabled while the field holds text.
     */
    public AlertDialog getGoToDialog() {
        View content = getLayoutInflater().inflate(R.layout.dlg_input, null);
        ActionItem goTo = getAction(R.id.calc_menu_goto);
        // The go-to action itself is the OK listener, so it must implement
        // DialogInterface.OnClickListener or this cast fails.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.tfp_menu_go_to)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) goTo)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        EditText field = (EditText) content.findViewById(R.id.field_input);
        field.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // getButton can return null before the dialog is shown, which is why the result is
                // checked.
                View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (ok != null) {
                    ok.setEnabled(s.toString().trim().length() > 0);
                }
            }
        });
        return dialog;
    }

    public boolean isCommentsHidden() {
        return commentsHidden;
    }

    public void setCommentsHidden(boolean hidden) {
        commentsHidden = hidden;
    }

    // preferences and modes

    /** backups (auto recovery) are off */
    public boolean isBackupDisabled() {
        return !AutoRecoverySettings.isAutoRecoveryEnabled();
    }

    public void toggleFullScreenMode() {
        setFullScreenMode(!isFullScreenMode());
    }

    // zoom

    public void setZoom(float zoom) {
        if (bookView != null) {
            bookView.setZoom(zoom);
        }
    }

    public void refreshZoom(float zoom) {
        setZoom(zoom);
    }

    public void updateView() {
        if (bookView != null) {
            // When the view shows a different sheet from the active one, the viewer switches
            // sheets first and then redraws.
            if (workbook != null && bookView.sheet != workbook.getActiveSheet2()) {
                showSheet(workbook.getActiveSheetIndex());
            }
            bookView.refreshDrawing(true);
        }
    }

    public static void requestUpdate() {
        // current is read once into a local, so it cannot become null between the check and its
        // use. postInvalidate may be called from any thread. Nothing happens before initActivity
        // runs or after onDestroy.
        CalcViewerActivity a = current;
        if (a != null && a.bookView != null) {
            a.bookView.postInvalidate();
        }
    }

    public static void onScrollStarted() {
    }

    public static void hideMessage() {
    }

    /** selection mode: the action mode with copy, freeze and share */
    public void enterSelectionMode() {
        // A second request while the mode is running does nothing.
        if (actionMode == null && bookView != null) {
            bookView.selectionModeActive = true;
            actionMode = startActionMode(new ActionModeCallback(this));
        }
    }

    public void onSelectionModeStarted() {
        enterSelectionMode();
    }

    /** the action mode ended (ActionModeCallback cleared actionMode already) */
    public void onActionModeDestroyed() {
        // The view's flag is cleared and a redraw is queued.
        if (bookView != null) {
            bookView.selectionModeActive = false;
            bookView.postInvalidate();
        }
    }

    // events

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Events from other threads are posted to the handler and handled again on the UI thread.
        if (!isUiThread()) {
            getHandler().post(new PropertyChangeRunnable(this, event));
            return;
        }
        String name = event.getPropertyName();
        // Events that did not come from the book view are forwarded to it, and its own events are
        // not sent back to it.
        if (bookView != null && event.getSource() != bookView) {
            bookView.propertyChange(event);
        }
        if ("selectionMode".equals(name)) {
            // Only a true value enters the mode. Any other value clears the view's flag but leaves
            // a running action mode as it is.
            if (Boolean.TRUE.equals(event.getNewValue())) {
                enterSelectionMode();
            } else if (bookView != null) {
                bookView.selectionModeActive = false;
            }
        } else if ("showComment".equals(name)) {
            // The new value must be a Comment, or the cast throws ClassCastException.
            com.tf.cvcalc.doc.Comment comment = (com.tf.cvcalc.doc.Comment) event.getNewValue();
            // the loaders (xls NOTE/TXO, xlsx VML) keep the text on the comment's shape
            com.tf.spreadsheet.doc.RichText text = comment.text != null || comment.shape == null ? comment.text
                    : (com.tf.spreadsheet.doc.RichText) comment.shape.getClientTextbox();
            // Empty text shows nothing. When an author is present the message reads the author, a
            // colon, a line break and then the text.
            if (text != null && text.text != null && text.text.length() > 0) {
                showMessage(comment.author != null && comment.author.length() > 0
                        ? comment.author + ":\n" + text.text : text.text, false);
            }
        } else if ("sheetShown".equals(name) && sheetTabs != null) {
            // The new value is expected to be the Integer index of the sheet now shown.
            sheetTabs.setSelectedTab(((Integer) event.getNewValue()).intValue());
        }
        // The menu items are refreshed after the handling above, for both of these property names.
        if ("selction".equals(name) || "selectionMode".equals(name)) {
            menuHelper.updateMenuItems();
        }
    }

    // menu

    /** the action bar manager's items (the preview's attach button), then the viewer's menu */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The preview keeps only the base class's items. optionsMenu stays null there, so the
        // action-bar update and setActionEnabled do nothing.
        if (!isPreviewing()) {
            getMenuInflater().inflate(R.menu.calc_viewer_menu, menu);
            optionsMenu = menu;
            menuHelper.updateMenuItems();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Each registered action prepares its own item, and ids with no action are left as they
        // are.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            ActionItem action = getAction(item.getItemId());
            if (action != null) {
                action.onPrepareMenuItem(item);
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(IActionbarManager manager) {
        // Copies each action's enabled state from the last inflated menu into the action bar
        // manager.
        for (int i = 0; i < optionsMenuSize(); i++) {
            MenuItem item = optionsMenu.getItem(i);
            ActionItem action = getAction(item.getItemId());
            if (action != null) {
                manager.setEnabled(item.getItemId(), action.isEnabled());
            }
        }
        return true;
    }

    private int optionsMenuSize() {
        return optionsMenu != null ? optionsMenu.size() : 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        switch (keyCode) {
            case android.view.KeyEvent.KEYCODE_DPAD_UP:
            case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
            case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
            case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
            case android.view.KeyEvent.KEYCODE_PAGE_UP:
            case android.view.KeyEvent.KEYCODE_PAGE_DOWN:
            case android.view.KeyEvent.KEYCODE_MOVE_HOME:
                // Before the document is ready these keys fall through to the base handler.
                // Afterwards the scroll action receives the key code under "scrollKeyCode".
                if (documentReady) {
                    performMenuAction(R.id.calc_act_scroll_view, new ActionData("scrollKeyCode", Integer.valueOf(keyCode)));
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Back hides the find bar, then leaves full screen, before it closes the viewer */
    @Override
    public void onBackPressed() {
        if (finderView != null && finderView.getVisibility() == View.VISIBLE) {
            finderView.setVisibility(View.GONE);
        } else if (isFullScreenMode()) {
            setFullScreenMode(false);
        } else {
            super.onBackPressed();
        }
    }

    /** runs the action registered under id */
    public void performMenuAction(int id, ActionData data) {
        // Ids with no registered action are ignored.
        ActionItem action = getAction(id);
        if (action != null) {
            action.action(data);
        }
    }

    public void setActionEnabled(int id, boolean enabled) {
        // Changes only the menu item. The action and the action bar keep their own state.
        if (optionsMenu != null) {
            MenuItem item = optionsMenu.findItem(id);
            if (item != null) {
                item.setEnabled(enabled);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only when no newer viewer has replaced this one.
        if (current == this) {
            current = null;
        }
        // The progress dialog is dismissed so it does not outlive the activity's window.
        dismissLoadDialog();
        super.onDestroy();
    }
}
