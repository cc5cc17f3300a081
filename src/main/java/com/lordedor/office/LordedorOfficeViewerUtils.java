/*
 * Static helper that shows a message dialog which ends the owning activity whichever way the
 * dialog is closed.
 */
package com.lordedor.office;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Helpers of the viewer activities.
 */
final class LordedorOfficeViewerUtils {

	private LordedorOfficeViewerUtils() {
	}

	/**
	 * Shows the message of a document that can't be opened; closing the dialog, by its button or
	 * by cancelling it, finishes the owner activity.
	 */
	static void showErrorDlg(Context context, String message, final Activity owner) {
		// The dialog is built on context but finishes owner, so the two may be different objects.
		// The dialog never stays up with its owner still running behind it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The button dismisses the dialog explicitly before finishing the owner.
				// Cancelling needs only finish, because the dialog is already closing.
				dialog.dismiss();
				owner.finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				owner.finish();
			}
		});
		// show returns at once; owner finishes later, from the dialog's callbacks.
		builder.show();
	}
}
