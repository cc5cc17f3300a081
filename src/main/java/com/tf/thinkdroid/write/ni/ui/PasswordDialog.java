package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.tf.thinkdroid.common.dialog.InputDialog;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Modal password prompt for a document; the context passed in must be an AbstractWriteActivity or
 * the constructor throws ClassCastException.
 */
public class PasswordDialog extends InputDialog implements DialogInterface.OnDismissListener, IDocPassword {
	private AbstractWriteActivity mWriteActivity;
	private Object lock = new Object();
	private boolean mLocked = true;
	
	public PasswordDialog(Context context) {
		super(context);
		
		mWriteActivity = (AbstractWriteActivity) context;
		setOnDismissListener(this);
		setPasswordMode(true);
		setCancelable(true);
	}
	
	/**
	 * Shows the dialog on the UI thread and blocks the calling thread
	 * until the dialog is dismissed; then returns the entered password.
	 */
	@Override
	public String getPassword(String title, boolean multiLine) {
		synchronized (lock) {
			mLocked = true;
		}
		
		// The dialog must be shown from the UI thread, so this method must not itself run on the
		// UI thread, or the wait below would block the dismissal that ends it.
		mWriteActivity.runOnUiThread(new Runnable() {
			public void run() {
				PasswordDialog.this.show();
			}
		});
		
		// we are going to wait until the user enters password.
		synchronized (lock) {
			try {
				// The loop guards against spurious wakeups; mLocked is reset to true at the start of
				// each call, so every call waits for its own dismissal.
				while (mLocked) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				// On interrupt the wait ends early and whatever input was last stored is returned.
				Log.d("PasswordDialog", e.getMessage(), e);
			}
		}
		
		return getLastInput();
	}
	
	/**
	 * This method is called when the dialog is dismissed.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// The waiting thread is released before any redraw work so that it is not held up by the
		// early return below.
		synchronized (lock) {
			mLocked = false;
			lock.notifyAll();
		}
		
		// No redraw is posted while filtering or layout is in progress.
		if (mWriteActivity.isFiltering() || mWriteActivity.isLayouting()) {
			return;
		}
		
		final WriteView writeView = mWriteActivity.getWriteView();
		if (writeView != null) {
			mWriteActivity.getHandler().post(new Runnable() {
				public void run() {
					writeView.invalidate(true);
				}
			});
		}
	}
}
