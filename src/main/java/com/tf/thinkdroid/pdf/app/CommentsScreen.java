/*
 * Lists the document's annotations and fills the list page by page on a background thread. The
 * thread asks the annotation manager for each page in turn and appends the results to the shared
 * static comments vector on the UI thread, while an empty view and a footer report progress. init
 * must supply the document and render view first. Tapping a row jumps the render view to that
 * annotation and starts editing it, and the context menu changes colors or the note or deletes the
 * annotation. waitForScan stops the thread before rows are read, and the first visible row is
 * saved in static fields so the next instance can restore it.
 */
package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.annotation.AnnotationManager;
import com.tf.thinkdroid.pdf.annotation.FreeTextAnnotation;
import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.List;
import java.util.Vector;

public class CommentsScreen extends ListActivity {

    /**
     * Non-null only while a scan runs. The scan thread or waitForScan clears it, and updateStatus
     * reads it to decide whether to show "scanning".
     */
    Thread scanThread;
    /**
     * Polled by the scan loop once per page, so a join waits for at most the page currently being
     * read.
     */
    boolean joiningScan;

    /**
     * Static so it outlives this activity; -1 means nothing to restore. It is set on Back or on a
     * row tap and cleared once the scan has added enough rows to select it.
     */
    private static int savedPosition = -1;
    private static int savedOffset;

    /**
     * The position of a row in the list is its index in this vector, which elementAt(position)
     * relies on. The vector is cleared and refilled on every onCreate.
     */
    static Vector<Annotation2> comments = new Vector<Annotation2>();
    static PdfDocument3 document;
    static RenderView renderView;

    /**
     * The next 1-based page to scan; a value above pageCount means the scan is complete.
     */
    static int scannedPages;
    /**
     * Stays 0 when no render view was supplied. No scan then starts, and the status reads as
     * finished, since 1 > 0.
     */
    int pageCount;

    // views
    CommentAdapter adapter;

    private View emptyView;
    private View footerView;
    ProgressBar emptyProgress;
    TextView emptyTitle;
    TextView emptySubtitle;
    ProgressBar footerProgress;
    TextView footerTitle;
    TextView footerSubtitle;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tfp_misc_comments);
        if(getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowTitleEnabled(true);
        }
        setContentView(R.layout.tfp_comments);

        if (renderView != null) {
            pageCount = renderView.getNumPages();
        }

        // setup typing views

        ListView list = getListView();
        // The layout's empty view shows the status while there are no rows, and the footer repeats
        // the same status below the rows once some exist.
        emptyView = list.getEmptyView();

        emptyProgress = (ProgressBar) emptyView.findViewById(R.id.tfp_status_progress);
        emptyTitle = (TextView) emptyView.findViewById(R.id.tfp_status_title);
        emptySubtitle = (TextView) emptyView.findViewById(R.id.tfp_status_subtitle);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.tfp_list_status, null);

        footerProgress = (ProgressBar) footerView.findViewById(R.id.tfp_status_progress);
        footerTitle = (TextView) footerView.findViewById(R.id.tfp_status_title);
        footerSubtitle = (TextView) footerView.findViewById(R.id.tfp_status_subtitle);
        // The footer is added as not selectable, so taps on it do not reach onListItemClick.
        list.addFooterView(footerView, null, false);

        /*
         * warn when the comment can't be edited, for example when comment privileges are not available.
         */
        getListView().setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press and suppresses the context menu when
                // comment editing is forbidden or the annotation is not editable. Returning false
                // lets the context menu open.
                if (renderView != null && renderView.isUsableAnnotEditTools()) {
                    Annotation2 editedAnnot = comments.elementAt(position);

                    if (!document.canEditComments()) {
                        PdfUiUtils.showAlertDialog(parent.getContext(), getString(R.string.tfp_security_comments), false, false);
                        return true;
                    }

                    if (editedAnnot.isEditable() == false) {
                        PdfUiUtils.showAlertDialog(parent.getContext(), getString(R.string.tfp_err_cant_edit_comment), false, false);
                        return true;
                    }
                }
                return false;
            }
        });

        // show comments
        adapter = new CommentAdapter(this);

        setListAdapter(adapter);
        registerForContextMenu(list);

        // The list is rebuilt from scratch on every creation, and scanning restarts at page 1.
        waitForScan();
        comments.removeAllElements();
        adapter.notifyDataSetChanged();
        scannedPages = 1;

        updateStatus();

        // A scan thread starts only if the document has at least one page; otherwise the status is
        // shown once.
        if (scannedPages > 0 && scannedPages <= pageCount) {
            scanThread = new Thread() {
                @Override
                public void run() {
                    // scan page by page until done or until a join is requested
                    while (scannedPages <= pageCount) {
                        if (joiningScan) return;

                        if (document == null) return;

                        // Fetching runs off the UI thread, but the vector and adapter are changed
                        // only in the posted Runnable. Entries that are not Annotation2 are
                        // ignored.
                        final List<?> annotations = document.annotationManager.getAnnotations(scannedPages, true);
                        if (annotations != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (Object annotation : annotations) {
                                        if (annotation instanceof Annotation2) {
                                            comments.addElement((Annotation2) annotation);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    // restore position once the scan has reached the saved row
                                    if (savedPosition != -1 && savedPosition < comments.size()) {
                                        getListView().setSelectionFromTop(savedPosition, savedOffset);
                                        getListView().requestFocus();
                                        savedPosition = -1;
                                    }
                                }
                            });
                        }

                        // mark this page as scanned
                        scannedPages++;
                        updateStatus();
                    }

                    // Clearing the field before the last update makes the status switch to
                    // "completed".
                    scanThread = null;

                    updateStatus();
                }
            };
            scanThread.start();
        } else {
            updateStatus();
        }
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button and any other options item stop the scan before closing.
        waitForScan();
        finish();
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // get top pos on Back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            waitForScan();

            ListView list = getListView();
            // Saves the first visible row and its pixel top, which the next instance passes to
            // setSelectionFromTop when its scan reaches that row.
            savedPosition = list.getFirstVisiblePosition();
            savedOffset = 0;
            if (savedPosition != -1 && list.getChildCount() > 0) {
                View v = list.getChildAt(0);
                if (v != null) savedOffset = v.getTop();
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The ids match onCreateContextMenu: 1 is the text or line color, 2 the fill color, 3 the
        // note and 4 delete. Nothing happens for a non-editable annotation.
        AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();

        final Annotation2 annotation = comments.elementAt(menuInfo.position);
        if (annotation.isEditable()) {
            switch (item.getItemId()) {
                case 1: // Text/line color
                    ColorPickerDialog colorPicker = new ColorPickerDialog
                            (this, getResources().getString(
                                    R.string.tfp_misc_color), annotation
                                    .getColor().toArgb(), false, new ValueChangeListener() {
                                @Override
                                public void onValueChanged(final int color) {
                                    annotation.setColor(color);
                                    // The chosen color also becomes the default preference, for
                                    // text boxes or for drawings, depending on the annotation
                                    // kind.
                                    if (annotation instanceof FreeTextAnnotation) {
                                        PdfPreferences.setTextBoxTextColor(getBaseContext(), color);
                                    } else if (annotation.isDrawing()) {
                                        PdfPreferences.setDrawingColor(getBaseContext(), color);
                                    }
                                    adapter.notifyDataSetChanged();
                                    renderView.redrawAnnotations();
                                }
                            });
                    colorPicker.show();
                    break;
                case 2: // Fill color
                    colorPicker = new ColorPickerDialog
                            (this, getResources().getString(
                                    R.string.tfp_misc_fill_color),
                                    ((FreeTextAnnotation)annotation).getBorderColor().toArgb(), true, new ValueChangeListener() {
                                        @Override
                                        public void onValueChanged(final int color) {
                                            annotation.setFillColor(color);
                                            // A chosen fill is also saved as the default text box
                                            // fill color.
                                            PdfPreferences.setTextBoxFillColor(getBaseContext(), color);
                                            adapter.notifyDataSetChanged();
                                            renderView.redrawAnnotations();
                                        }
                                    });
                    colorPicker.show();
                    break;
                case 3: // Edit note
                    NoteDialog editNote = new NoteDialog(this, annotation.text, false, new NoteListener() {
                        @Override
                        public void onSubmit(final String text) {
                            annotation.setText(text);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    editNote.show();
                    break;
                case 4: // Delete
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(R.string.delete);
                    alert.setMessage(getResources().getString(R.string.tfp_confirm_delete_comment));
                    alert.setPositiveButton(R.string.tfp_misc_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                // If any step throws, an operation-failed message is shown; the
                                // row leaves the list only when the manager update has succeeded.
                                renderView.resetInteraction(false);

                                document.annotationManager.updateAnnotation(annotation);

                                // erase from list
                                comments.remove(annotation);

                                adapter.notifyDataSetChanged();
                                renderView.redrawAnnotations();

                                updateStatus();
                            } catch (Exception e) {
                                PdfUiUtils.showMessageDialog(getBaseContext(), R.string.tfp_err_operation_failed, false, false);
                            }
                        }
                    });
                    alert.setNegativeButton(R.string.tfp_misc_no, null);
                    alert.show();
                    break;
            }
        }

        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        AdapterContextMenuInfo adpMenuInfo = (AdapterContextMenuInfo) menuInfo;
        Annotation2 annotation = comments.elementAt(adpMenuInfo.position);

        // When comment editing is forbidden or the annotation is not editable, a message is shown
        // and no items are added to the menu.
        if (!document.canEditComments()) {
            PdfUiUtils.showMessageDialog(this, R.string.tfp_security_comments, false, false);
            return;
        }
        if (annotation.isEditable()) {
            menu.setHeaderTitle(R.string.tfp_menu_edit);
            // Type 7 gets separate line and fill color items, type 8 gets no color item, and every
            // other type gets one color item.
            if (annotation.getType() == 7) {
                menu.add(0, 1, 0, R.string.tfp_misc_line_color);
                menu.add(0, 2, 0, R.string.tfp_misc_fill_color);
            } else if (annotation.getType() != 8) {
                menu.add(0, 1, 0, R.string.tfp_misc_color);
            }
            menu.add(0, 3, 0, R.string.tfp_misc_note);
            menu.add(0, 4, 0, R.string.tfp_menu_delete);
        } else {
            PdfUiUtils.showMessageDialog(this, R.string.tfp_err_cant_edit_comment, false, false);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // The scan is stopped first so the comments vector no longer changes while a row is looked
        // up.
        waitForScan();

        if (renderView == null || renderView.isUsableAnnotEditTools() == false) return;

        Annotation2 annotation = comments.elementAt(position);
        int pageNumber = annotation.getPageIndex();

        if (document.canEditComments()) {
            if (annotation.isEditable()) {
                /*
                 * without known bounds the annotation's position can't be determined, so its page is
                 * reloaded and the annotation is looked up again.
                 */
                XYRect bounds = annotation.getBounds();
                boolean isUpdateFailed = false;
                // All-zero bounds are treated the same as missing bounds.
                if (bounds == null || (bounds.x == 0 && bounds.y == 0 && bounds.width == 0 && bounds.height == 0)) {
                    isUpdateFailed = true;
                }
                if (isUpdateFailed) {
                    // Remembers the annotation's index within its page and drops the manager's
                    // cached list for that page when caching is enabled. It then reloads the page
                    // and polls up to 50 times, 100 ms apart (about 5 seconds), until the page is
                    // loaded. It then takes the annotation at the same index. If the page never
                    // loads or the index is out of range, the old instance is kept.
                    int annotIndex = document.annotationManager.getAnnotations(pageNumber, true).indexOf(annotation);
                    AnnotationManager manager = document.annotationManager;
                    if (AnnotationManager.enabled) {
                        manager.pageAnnotations.remove(Integer.valueOf(pageNumber));
                    }
                    // go to
                    renderView.gotoPage(pageNumber, null, true, true);

                    // find for new instance after a page update.
                    for (int i = 50; i > 0; i--) {
                        if (document.isPageLoaded(pageNumber)) {
                            try {
                                annotation = document.annotationManager.getAnnotations(pageNumber, true).get(annotIndex);
                            } catch (ArrayIndexOutOfBoundsException e) {
                                // keep the old instance
                            }
                            break;
                        }
                        SystemClock.sleep(100);
                    }
                }

                // go to annotation
                renderView.gotoLocation(annotation.getPageIndex(), 9, annotation.getTopLeftPoint(), 1, false);

                // Editing starts only if the render view's own document still allows comment
                // edits; auto-hide is switched off in either case.
                if (renderView.getRenderState().document.canEditComments()){
                    renderView.editAnnotation(annotation);
                }
                renderView.setPdfAutoHideEnabled(false);

                // Remembers the tapped row so the next opening of this screen returns to it.
                savedPosition = position;
                savedOffset = v.getTop();

                finish();
            } else {
                PdfUiUtils.showAlertDialog(this, getString(R.string.tfp_err_cant_edit_comment), false, false);
            }
        } else {
            PdfUiUtils.showAlertDialog(this, getString(R.string.tfp_security_comments), false, false);
        }
    }

    public static void init(PdfDocument3 doc, RenderView view) {
        document = doc;
        renderView = view;
    }

    /**
     * Synchronized so that two callers do not join and clear the thread at the same time. The
     * finally block always resets the flag and the reference, even after an interruption.
     */
    private synchronized void waitForScan() {
        if (scanThread == null) return;

        joiningScan = true;
        try {
            scanThread.join();
        } catch (InterruptedException e) {
        } catch (NullPointerException e) {
        } finally {
            joiningScan = false;
            scanThread = null;
        }
    }

    /**
     * Can be called from the scan thread, so the view updates are posted to the UI thread.
     */
    final void updateStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // scanner active
                boolean scanning = (scanThread != null) ? true : false;

                // scanner finished
                boolean finished = (scanThread == null && scannedPages > pageCount) ? true : false;

                // update views
                String title = "";
                String subtitle = "";

                // text
                if (scanning) {
                    // "%1" and "%2" are replaced with the current page and the page count; for
                    // example, page 3 of 10 puts 3 for %1 and 10 for %2.
                    title = PdfUiUtils.replaceAllOccurrences(PdfUiUtils.replaceAllOccurrences(getString(R.string.tfp_misc_scanning),
                            "%1", Integer.toString(scannedPages)), "%2", Integer.toString(pageCount));
                    // done
                } else if (finished) title = getResources().getString(R.string.tfp_misc_scan_completed);

                // The count subtitle chooses between "none", "one" and "%1 found" forms. When
                // neither scanning nor finished applies, both texts stay empty.
                if (scanning || finished) {
                    int size = comments.size();

                    if (size == 0) subtitle = getResources().getString(R.string.tfp_misc_no_comments);
                    else if (size == 1) subtitle = getResources().getString(R.string.tfp_misc_one_comment);
                    else subtitle = PdfUiUtils.replaceAllOccurrences(getString(R.string.tfp_misc_comments_found), "%1", Integer
                                .toString(size));
                }
                emptyProgress.setVisibility(scanning ? View.VISIBLE : View.GONE);
                emptyTitle.setText(title);
                emptySubtitle.setText(subtitle);

                // footer
                footerTitle.setText(title);
                footerSubtitle.setText(subtitle);
                footerProgress.setVisibility(scanning ? View.VISIBLE : View.GONE);
            }
        });
    }
}
