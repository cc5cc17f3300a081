/*
 * Keeps the viewer's action bar in step with the document. Every updateUIStatus call ends in
 * updateActionbar, whatever state or immediacy flag it gets. That method enables a fixed set of
 * action ids, but disables one of them for new or template documents. The constructor creates a
 * single FormatStatus object, which getFormatStatus hands out. updateFormatStatus passes that same
 * object to the WriteInterface for the activity's current document id.
 */
package com.tf.thinkdroid.write.ni.ui;

import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;

public class WriteViewerStatusManager implements IWriteStatusManager {

private static final boolean DEBUG = false;

private static final String TAG = WriteViewerStatusManager.class.getSimpleName();

protected boolean mIsEditMode = false;

protected boolean mIsVisiblePrintPreview = false;

protected AbstractWriteActivity mWriteActivity;

protected WriteInterface mWriteInterface;

protected FormatStatus mFormatStatus;

public WriteViewerStatusManager(AbstractWriteActivity writeActivity,
			WriteInterface writeInterface) {
		mWriteActivity = writeActivity;
		mWriteInterface = writeInterface;
		mFormatStatus = new FormatStatus();
	}

@Override
	public void updateDefaultUI() {

	}

@Override
	public void updateUIStatus(int updateState) {
		updateUIStatus(updateState, true);
	}

@Override
	public void updateUIStatus(int updateState, boolean immediate) {
		updateActionbar();
	}

protected void updateAllEnabled() {
	}

protected void updateAllSelected() {
	}

@Override
	public FormatStatus getFormatStatus() {
		return mFormatStatus;
	}

protected final void updateFormatStatus() {
		mWriteInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
	}

/**
 * Only the id set before the null check is updated when there is no session manager yet. The
 * method then returns before the remaining ids and before invalidate, so those items keep their
 * earlier state.
 */
private void updateActionbar(){
	IActionbarManager actionBar = mWriteActivity.getActionbarManager();
	actionBar.setEnabled(9999007, true);
	DocumentSessionManager documentSessionManager = mWriteActivity.getDocumentSessionManager();
        if (documentSessionManager == null) {
            return;
        }
	// This item is disabled when the file is new or a template, for example a new file gives
	// setEnabled(..., false).
	actionBar.setEnabled(9999020, !(documentSessionManager.isNewFile() || documentSessionManager.isTemplateFile()));
	actionBar.setEnabled(9999003, true);
	actionBar.setEnabled(9999057, true);
	actionBar.setEnabled(9999035, true);
	actionBar.invalidate();
}
}
