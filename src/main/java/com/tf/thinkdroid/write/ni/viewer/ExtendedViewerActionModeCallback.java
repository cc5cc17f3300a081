/*
 * Runs the contextual action bar shown while something is selected in the write viewer.
 * onCreateActionMode inflates the copy, share and view-comment items, and onActionItemClicked
 * carries out the tapped item. onDestroyActionMode undoes what creation set up. All state lives in
 * the owning WriteViewerActivity: its actionMode field, its action-mode flag, the active action
 * menu and the shape selection handler are set when the bar appears and cleared when it goes. The
 * view-comment item is shown, and its dialog opened, only when hasComment finds a comment.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.dialog.ViewMemoDialog;
import com.tf.thinkdroid.write.ni.ui.CommentInfo;

final class ExtendedViewerActionModeCallback implements ActionMode.Callback {

    /**
     * Owning activity; the callback keeps no state of its own and reads and writes everything
     * through it.
     */
    private final WriteViewerActivity writeViewerActivity;

    public ExtendedViewerActionModeCallback(WriteViewerActivity writeViewerActivity) {
        this.writeViewerActivity = writeViewerActivity;
    }
    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Copy goes to the native interface for the current document. finish() then closes the
        // bar, which runs onDestroyActionMode and resets the selection range.
        if(item.getItemId() == R.id.write_actionmode_copy) {
            writeViewerActivity.getWriteInterface().copyContents(writeViewerActivity.getDocType(), writeViewerActivity.getDocId());
            writeViewerActivity.actionMode.finish();
            return true;
        } else if (item.getItemId() == R.id.write_actionmode_share) {
            // selection type 1 is a shape selection
            if(writeViewerActivity.getWriteInterface().getSelectionType(writeViewerActivity.getDocId()) == 1){
                // A shape selection and any other selection each perform a different action id;
                // both branches then close the bar.
                writeViewerActivity.getWriteActionManager().performAction(9999060);
            } else {
                writeViewerActivity.getWriteActionManager().performAction(9999059);
            }
            writeViewerActivity.actionMode.finish();
            return true;
        } else if (item.getItemId() == R.id.write_actionmode_view_comment) {
            // Unlike copy and share, this branch falls through to return false and leaves the bar
            // open behind the dialog.
            showMemoDialog();
        }
        return false;
    }

    /**
     * Asks for the comment at index 0 into a fresh CommentInfo. If there is none, it falls back to
     * whether the document lists any comment names; a null or empty name list counts as no
     * comment.
     */
    private boolean hasComment() {
        CommentInfo commentInfo = new CommentInfo();
        WriteInterface writeInterface = writeViewerActivity.getWriteInterface();
        boolean hasCurrentComment = writeInterface.getCommentInfo(writeViewerActivity.getDocId(), 0, commentInfo);
        if (!hasCurrentComment) {
            String[] commentNameList = writeInterface.getCommentNames(writeViewerActivity.getDocId());
            if ((commentNameList != null) && (commentNameList.length != 0)) {
                hasCurrentComment = true;
            }
        }
        return hasCurrentComment;
    }

    /**
     * Nothing happens without a comment. A cached dialog is reused only when it exists and is
     * hidden; if there is none yet, or it is already showing, a new dialog is built and replaces
     * the cached reference.
     */
    private void showMemoDialog() {
        if(hasComment()){
            if(writeViewerActivity.mMemoDialog != null && !writeViewerActivity.mMemoDialog.isShowing()){
                writeViewerActivity.mMemoDialog.show();
            } else {
                ViewMemoDialog dialog = new ViewMemoDialog(writeViewerActivity, writeViewerActivity.getWriteInterface(), writeViewerActivity);
                dialog.show();
                writeViewerActivity.mMemoDialog = dialog;
            }
        }
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Flag 1 here and 0 in onDestroyActionMode bracket the lifetime of the bar on the activity
        // side.
        writeViewerActivity.setActionMode(1);
        writeViewerActivity.fullScreener.onActionModeChanged(true);
        mode.getMenuInflater().inflate(R.menu.menu_actionmode, menu);
        // Copy is hidden for a shape selection (type 1); onPositionSelected applies the same rule
        // when the selection changes later.
        if(writeViewerActivity.getWriteInterface().getSelectionType(writeViewerActivity.getDocId()) == 1){
            menu.findItem(R.id.write_actionmode_copy).setVisible(false);
        } else {
            menu.findItem(R.id.write_actionmode_copy).setVisible(true);
        }
        // The stored menu is what the activity edits later, because onPrepareActionMode refreshes
        // nothing.
        writeViewerActivity.setActiveActionMenu(menu);
        writeViewerActivity.getWriteView().getShapeSelectionHandler().setEnabled(true);
        menu.findItem(R.id.write_actionmode_view_comment).setVisible(hasComment());
        menu.findItem(R.id.write_actionmode_share).setVisible(true);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        writeViewerActivity.setActionMode(0);
        writeViewerActivity.fullScreener.onActionModeChanged(false);
        WriteInterface writeInterface = writeViewerActivity.getWriteInterface();
        writeViewerActivity.actionMode = null;
        writeViewerActivity.setActiveActionMenu(null);
        writeViewerActivity.getWriteView().getShapeSelectionHandler().setEnabled(false);
        // Once the bar is gone, the selection range is reset to start and end 0.
        writeInterface.setRange(writeViewerActivity.getDocId(), 0, 0);
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returns false to tell Android the menu was left unchanged; visibility changes are made
        // elsewhere on the stored menu.
        return false;
    }

}
