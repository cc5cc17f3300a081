package com.tf.thinkdroid.show;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.ListNumbering;
import com.tf.thinkdroid.common.app.EmptyMarker;
import com.tf.thinkdroid.common.util.TextSelectionResources;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.graphics.TableLayout;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.ViewCallback;
import com.tf.thinkdroid.show.widget.SlideContextMenu;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.comment.ShowCommentUiManager;

import com.tf.awt.Point;

/**
 * Controls and manages the Show Text Editor.
 */
public final class ShowTextEditController extends SlideShowState implements EmptyMarker, DocumentChangeListener {

    //=================================================================
    // Fields
    //=================================================================

    /** The Show ShowActivity. */
    protected ShowActivity activity;

    /** A ViewCallback instance used to manage editable text. */
    protected ViewCallback textEditor;

    /** The current edit mode. */
    protected int editMode;

    /** Whether the current slide is in Text Mode. */
    protected boolean textModeActive = false;

    /** Whether the current selected object is in text edit mode. */
    protected boolean textEditing = false;

    public boolean suppressInput = false;

    /** The shape being edited. */
    protected IShape selectedShape = null;

    protected IShape focusedShape = null;

    protected boolean canEdit = true;

    public boolean inputEnabled = false;

    public boolean needsRedraw = false;
    public int pendingIndex = -1;

    public int selectionCount = 0;

    public boolean fullScreenLocked = false;

    public boolean hasPendingFocus = false;

    //=================================================================
    // Methods
    //=================================================================

    /**
     * Class constructor specifying the ShowActivity.
     *
     * @param activity The Show ShowActivity.
     */
    public ShowTextEditController(ShowActivity activity) {
        this.activity = activity;
        canEdit = true;
        TextSelectionResources.init(activity);
    }

    /**
     * Gets the current edit mode.
     *
     * @return The edit mode.
     */
    public final int getEditMode() {
        return editMode;
    }

    /**
     * Whether the slide is currently in Text Mode.
     *
     * @return True if text mode is active, false otherwise.
     */
    public final boolean isTextModeActive() {
        return textModeActive;
    }

    /**
     * Whether the currently selected shape is in text edit mode.
     *
     * @return True if in edit mode, false otherwise.
     */
    public final boolean isTextEditing() {
        return textEditing;
    }

    public final void setTextEditing(boolean editing) {
        textEditing = editing;
    }

    /** Whether text is being edited with a selection in it. */
    public final boolean hasTextSelection() {
        SelectableRootView rootView = getRootView();
        return rootView != null && rootView.hasSelection();
    }

    /**
     * Gets the currently selected shape.
     *
     * @return The shape
     */
    public final IShape getSelectedShape() {
        return selectedShape;
    }

    /**
     * Sets whether the slide is currently in Text Mode.
     *
     * @param active True if text mode is active, false otherwise.
     */
    public final void setTextModeActive(boolean active) {
        textModeActive = active;
        if (!active) {
            stopEditing();
        }
    }

    /**
     * Gets the view of the current text editor.
     *
     * @return A SelectableRootView instance or null if there is currently no
     * text editor.
     */
    public final SelectableRootView getRootView() {
        if (textEditor != null && textEditing) {
            return textEditor.getEditorView();
        }
        return null;
    }

    /**
     * Gets the active ViewCallback instance.  A new instance is created
     * if necessary.
     */
    public final ViewCallback getTextEditor() {
        if (textEditor == null) {
            textEditor = new ViewCallback(activity);
        }
        return textEditor;
    }

    /**
     * Opens a TextBody for editing.
     *
     * @param oldDoc The document to edit, if available.
     * @param selectedCellInfo Not used; the editor is opened without cell info.
     * @param initialCaretPosition The initial caret position.
     */
    public final void beginTextEdit(DefaultStyledDocument oldDoc,
                                    CellInfo selectedCellInfo,
                                    Point initialCaretPosition) {
        // Re-entering while already editing is a no-op; stopEditing must run first.
        if (textEditing) {
            return;
        }
        ShapeCollection shapes = activity.getCurrentShapeRange();
        if (shapes != null && shapes.size() > 0) {
            // The first shape of the current range becomes the selection. If the range is empty,
            // the previous selectedShape is kept.
            selectedShape = shapes.getShape(0);
        }
        if (selectedShape == null) {
            return;
        }
        DefaultStyledDocument doc = oldDoc;
        if (doc == null) {
            IShape shape = null;
            ShapeCollection shapeRange = activity.getCurrentShapeRange();
            // This re-reads the range without a null check, which relies on it having been
            // non-null just above.
            if (shapeRange.size() > 0) {
                shape = shapeRange.getShape(0);
            }
            if (shape != null) {
                if (shape instanceof ShowTableShape) {
                    SlideView ssv = activity.getCurrentSlideView();
                    // For a table the first cell is selected before its text document is fetched.
                    ssv.selectCell(0);
                    CellInfo cellInfo = TableLayout.createCellInfo(((ShowTableShape) shape).getTableRowList(), 0, 0, 0, null);
                    if (cellInfo != null) {
                        doc = cellInfo.selectedCell.getTextBody().doc;
                    }
                }
                else {
                    ShowClientTextbox ew = (ShowClientTextbox) shape.getClientTextbox();
                    if (ew != null) {
                        doc = ew.textDoc;
                    }
                }
            }
        }
        if (doc != null) {
            // textEditing becomes true only if the editor actually showed, so a failed showAt
            // leaves the controller idle.
            if (getTextEditor().showAt(doc, null, initialCaretPosition)) {
                textEditing = true;
            }
        }
    }

    /**
     * Closes the current TextBody being edited.
     */
    public final void stopEditing() {
        if (!textEditing) {
            return;
        }
        // The flag is cleared before hiding, so calls made during hide see editing as already
        // stopped.
        textEditing = false;
        ViewCallback ve = getTextEditor();
        ve.hide();
        // The navigator menu is dismissed because it belongs to the editing session being closed.
        SlideContextMenu notesDialog = activity.getMenuHelper();
        if (notesDialog != null) {
            notesDialog.dismissMenu();
        }
    }

    //====================================================================================
    // Shape editing
    //====================================================================================

    /**
     * Opens the text of a shape for editing, creating a text box for a
     * fillable shape that has none.
     *
     * @param oldDoc The document to edit, if available.
     * @param initialCaretPosition The initial caret position.
     * @param selectedShape The selected shape.
     * @param focusedShape The shape whose text is edited.
     */
    public final void beginShapeEdit(DefaultStyledDocument oldDoc,
                                    Point initialCaretPosition,
                                    IShape selectedShape,
                                    IShape focusedShape) {
        if (textEditing) {
            return;
        }
        this.selectedShape = selectedShape;
        IShape root = ShapeUtil.getRootShape(this.selectedShape);
        Slide slide = (Slide) root.getContainer();
        int slideIndex = activity.getPresentationController().getDocumentHolder().pageInfo.showDoc.indexOfSlide(slide);
        // If the slide holding the root shape has no view, nothing is changed except
        // selectedShape.
        if (activity.getSlideViewAt(slideIndex) == null) {
            return;
        }
        this.focusedShape = focusedShape;
        DefaultStyledDocument textDoc = oldDoc;
        if (oldDoc == null) {
            if (focusedShape != null) {
                if (focusedShape instanceof ShowTableShape) {
                    SlideView ssv = activity.getCurrentSlideView();
                    ssv.selectCell(0);
                    CellInfo cellInfo = TableLayout.createCellInfo(((ShowTableShape) focusedShape).getTableRowList(), 0, 0, 0, null);
                    if (cellInfo != null) {
                        textDoc = cellInfo.selectedCell.getTextBody().doc;
                    }
                }
                else {
                    ShowClientTextbox ew = (ShowClientTextbox) focusedShape.getClientTextbox();
                    if (ew != null) {
                        textDoc = ew.textDoc;
                    }
                }
            }
            // A new text box is created only for a fillable shape that has no text, and only when
            // the caller passed no document.
            if ((textDoc == null) && (ShapeTypeUtil.hasFillableShape(this.focusedShape))) {
                boolean result = true;
                SlideStateController psc = activity.getPresentationController();
                if (psc != null) {
                    DocPageInfo dcs = psc.getDocumentHolder().pageInfo;
                    if( dcs != null) {
                        textDoc = ListNumbering.createDocument(dcs.showDoc, true);
                        SimpleAttributeSet attrs = AttributeSetCache.obtain();
                        // Paragraphs are set to alignment 1 across the whole new document, from
                        // offset 0 to its length.
                        TextAttributes.setAlignment(attrs, 1);
                        textDoc.setParagraphAttributes(0, textDoc.getLength(), attrs, false);
                        textDoc.setShapeObject(focusedShape);
                        // The attribute set goes back to the cache once applied, and must not be
                        // used afterwards.
                        AttributeSetCache.recycle(attrs);
                        ShowClientTextbox clientTextbox = new ShowClientTextbox(textDoc);
                        double rotation = focusedShape.getRotation();
                        TextFormat textFormat = new TextFormat();
                        textFormat.setSpacing(0);
                        textFormat.setTextDirection(1);
                        if (0 != rotation) {
                            // The rotation in degrees is rounded to the nearest quarter turn and
                            // counted the other way. For example, 90 gives (4 - 135/90) % 4 = 3,
                            // 180 gives 2, and 30 gives 0.
                            textFormat.setRotation((4 - (((int) rotation + 45) / 90)) % 4);
                        }
                        focusedShape.setClientTextbox(clientTextbox);
                        focusedShape.setTextFormat(textFormat);
                        // Editing uses the document held by the new text box, the one now attached
                        // to the shape.
                        textDoc = clientTextbox.textDoc;
                    }
                    else {
                        result = false;
                    }
                }
                else {
                    result = false;
                }
                // With no presentation controller or page info, no text box is created and editing
                // does not start.
                if (!result) {
                    textDoc = null;
                }
            }
        }
        if (textDoc != null) {
            if (getTextEditor().showAt(textDoc, null, initialCaretPosition)) {
                textEditing = true;
            }
        }
        // The slide view is shown again even when no editor opened, unless full screen is locked.
        if (!fullScreenLocked) {
            activity.updateSlideViewPosition();
        }
    }

    //====================================================================================
    // Edit mode
    //====================================================================================

    /**
     * Sets the current edit mode.
     *
     * @param mode The new edit mode: 0, 1, 3 or 4. Other values are ignored.
     */
    public final void setEditMode(int mode) {
        switch (mode) {
            case 1:
                // Modes 1 and 4 enter full screen only on an actual change. Mode 3 is set without
                // any side effects.
                if (editMode != mode) {
                    editMode = mode;
                    activity.fullScreener.setFullScreen(true);
                }
                break;
            case 4:
                if (editMode != mode) {
                    editMode = mode;
                    activity.fullScreener.setFullScreen(true);
                }
                break;

            case 3:
                editMode = mode;
                break;
            case 0:
                if (editMode != mode) {
                    // Leaving mode 4 closes the action mode it opened.
                    if (editMode == 4) {
                        activity.closeActionMode();
                    }
                    int oldmode = editMode;
                    editMode = mode;
                    ShowActivity.onNoteClosed();
                    ShowActivity.onSlideShowEnded();
                    // No refresh is done when returning from mode 1.
                    if (oldmode != 1) {
                        ShowZoomController svc = activity.getSlideViewController();
                        svc.refreshLayout();
                    }
                }
                break;
        }

    }

    /**
     * Checks whether edit action mode is currently active.
     *
     * @return True if in action edit mode, false otherwise.
     */
    public final boolean isEditMode() {
        // Mode 2 is never set by setEditMode, so this is true only if editMode is assigned
        // elsewhere.
        return editMode == 2;
    }

    /**
     * Checks whether view action mode is currently active.
     *
     * @return True if in action view mode, false otherwise.
     */
    public final boolean isViewMode() {
        return editMode == 1;
    }

    public final boolean isNoteMode() {
        return editMode == 3;
    }

    public final boolean isIdle() {
        return editMode == 0;
    }

    @Override
    public final void onDocumentChanged(DocumentChangeEvent docEvent) {
        // Event type 11 hides the slide show controls and refreshes comments and note mode.
        if (docEvent._nType == 11) {
            activity.onSlideShowControlsHidden();
            ShowCommentUiManager commentManager = activity.getCommentManager();
            commentManager.refresh();
            activity.onNoteModeChanged();
        }

        /** need to reflect changes to document data on the view */
        if (docEvent.isRelevant() && !isViewMode()) {
            SlideViewManager svm = activity.getSlideViewManager();
            svm.preloadSlide(docEvent._slide.slideId, true);
        }
        // These notifications run for every document change, whatever its type.
        ShowActivity.onZoomChanged();
        ShowActivity.onSlideShowEnded();
    }

    /**
     * Whether there are any pending edits in progress.
     *
     * @return True if edits are in progress, false otherwise.
     */
    public final boolean hasPendingEdits() {

        if (activity == null) {
            return false;
        }

        boolean docDirty = false;
        boolean actionBarShown = (activity.actionMode != null);

        SlideStateController controller = activity.getPresentationController();

        DocPageInfo dcs = null;

        if (controller != null && (dcs = controller.getDocumentHolder().pageInfo) != null) {

            // Any content in the page info counts as a pending edit, as does a shown action mode
            // or view mode.
            docDirty = dcs.hasContent();
        }
        boolean ret = docDirty || actionBarShown || isViewMode();
        return ret;
    }


    /**
     * Hide the soft keyboard.
     */
    public final void hideKeyboard(View view) {
        InputMethodManager imManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Focus moves to the flow scroller so that key events still reach a view once the keyboard
        // is gone.
        activity.getFlowScroller().requestFocus();
    }
}
