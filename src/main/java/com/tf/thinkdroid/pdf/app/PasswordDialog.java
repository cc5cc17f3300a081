/*
 * Shows a dialog that asks for a document password. The positive button passes the typed text to
 * RenderView.loadDoc, and the negative button calls closeDoc(true). A key listener on the text
 * field maps releasing Enter to the positive button and pressing Back to the negative one. Search
 * is consumed. show() must run after construction: it disables the positive button, focuses the
 * field and raises the soft keyboard 100 ms later. It also attaches a watcher that enables the
 * button only while the field holds text.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.tf.thinkdroid.common.util.InputMethodUtils;

/**
 * A PDF password dialog
 */
public final class PasswordDialog extends AlertDialog {

    EditText passwordField;

	protected PasswordDialog(Context context, final RenderView view) {
		super(context);
		Resources r = context.getResources();

		LayoutInflater inflater = LayoutInflater.from(context);
		final View layout = inflater.inflate(R.layout.dlg_password, null);

		// Build up the dialog's buttons
		setTitle(R.string.dlg_pw_title);
		passwordField = (EditText)layout.findViewById(R.id.pw_edit);
		setView(layout);
		setButton(BUTTON_POSITIVE, r.getString(R.string.dlg_pw_verify_password),
			new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog, int which) {
					// Reloads the document with the entered password; an empty field is
					// kept from reaching here because show() disables the button until text
					// exists.
					view.loadDoc(
						passwordField.getText().toString(), null);
				}
			}
		);
		setButton(BUTTON_NEGATIVE, r.getString(R.string.dlg_pw_cancel_button),
			new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog, int which) {
					view.closeDoc(true);
				}
			}
		);

		// Key handling: Enter confirms, Back cancels, Search is consumed
		passwordField.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && 
					keyCode == KeyEvent.KEYCODE_ENTER) {
					// getButton can return null while the dialog's buttons are not yet built,
					// hence the null checks before performClick.
					Button b = getButton(BUTTON_POSITIVE);
					if (b != null) b.performClick();
					return true;
				} else if (event.getAction() == KeyEvent.ACTION_DOWN &&
					keyCode == KeyEvent.KEYCODE_BACK) {
					Button b = getButton(BUTTON_NEGATIVE);
					if (b != null) b.performClick();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				
				return false;
			}
		});
		
		setCanceledOnTouchOutside(false);
	}

	@Override
	public final void show() {
		super.show();

		// The buttons exist only once super.show() has run, so this call must come after it. The
		// button starts disabled until the watcher below sees text.
		getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		if (passwordField != null) {
			// The focus and keyboard request are posted to the field's message queue and run 100
			// ms later, not inline during show().
			passwordField.postDelayed(new Runnable() {
				public void run() {
					passwordField.requestFocus();
					InputMethodUtils.showSoftInput((InputMethodManager)getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE),
						passwordField, 0, null);
				}
			}, 100L);
			
			passwordField.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Any non-empty text enables the button, even a single space. Clearing the
					// field back to "" disables it again.
					if (passwordField.getText() != null) {
						if (passwordField.getText().toString() != null && 
								!passwordField.getText().toString().equals("")) {
							getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
						} else {
							getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
						}
					} else {
						getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
					}
				}
			});
		}
	}
}
