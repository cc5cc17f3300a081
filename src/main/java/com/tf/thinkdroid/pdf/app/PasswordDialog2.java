/*
 * Shows an alert dialog that asks for the password of an encrypted document. OK calls
 * renderView.loadDoc with the render state's password field and the typed text, while Cancel
 * closes the document. In the field, Enter clicks OK, Back clicks Cancel and the Search key is
 * swallowed. show() disables OK until the field holds text, and it focuses the field and opens the
 * soft keyboard after a 100 ms delay.
 */
package com.tf.thinkdroid.pdf.app;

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

import com.tf.thinkdroid.common.util.SoftKeyboardUtils;
import com.tf.thinkdroid.pdf.lib.R;

/** Dialog asking for the password of an encrypted PDF document */
public final class PasswordDialog2 extends AlertDialog {
	
	/**
	 * Constructor
	 * @param context - Current context.
	 */
	protected PasswordDialog2(final Context context, final RenderView renderView) {
		super(context);
		final Resources res           = context.getResources();
		final LayoutInflater inflater = LayoutInflater.from(context);			
		// Inflated with no parent; setView attaches it as the dialog body.
		final View v                  = inflater.inflate(R.layout.tfp_password, null); 
		setTitle(R.string.encrypted_document);
		passwordEdit = (EditText)v.findViewById(R.id.tfp_password_edit);
		setView(v);
		
		setButton(BUTTON_POSITIVE, res.getString(R.string.tfp_misc_ok), new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				// Reads the text at click time, so whatever is in the field when OK fires is what
				// gets submitted.
				renderView.loadDoc(renderView.getRenderState().password, passwordEdit.getText().toString());
			}
		});
		
		setButton(BUTTON_NEGATIVE, res.getString(R.string.tfp_misc_cancel), new DialogInterface.OnClickListener() {			
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				// Cancelling the dialog closes the document rather than leaving it open without a
				// password.
				renderView.closeDoc(true);
			}
		});
		
		passwordEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public final boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter acts on key up and Back on key down; each returns true so the event goes
				// no further than this listener.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER ){
					Button btnPos = getButton(AlertDialog.BUTTON_POSITIVE);
                    if (btnPos != null){
                        btnPos.performClick();
                    }
                    return true;
				}else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
					Button btnNeg = getButton(AlertDialog.BUTTON_NEGATIVE);
                    if (btnNeg != null){
                        btnNeg.performClick();
                    }
                    return true;
				}else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		
		// Touches outside the dialog do not dismiss it, so the user must pick OK or Cancel.
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Override function, to add additional logic to the dialog show function. 
	 */
	@Override
	public final void show() {
		super.show();
		// Buttons only exist after super.show(), so OK is disabled here rather than in the
		// constructor.
		getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		if (passwordEdit != null) {
			// The short delay lets the dialog window appear before focus moves and the keyboard is
			// requested.
			passwordEdit.postDelayed(new Runnable() {
				public final void run() {
					passwordEdit.requestFocus();
					InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					SoftKeyboardUtils.showSoftInputSafely(imm, passwordEdit, 0, null);				
				}
			}, 100);
			
			passwordEdit.addTextChangedListener(new TextWatcher() {
				public final void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				// OK is enabled only while the field holds at least one character; an empty or
				// null text disables it again.
				public final void afterTextChanged(Editable s) {
					if (passwordEdit.getText() != null) {
						if (passwordEdit.getText().toString() != null && !passwordEdit.getText().toString().equals("")) {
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
	
	/**
	 * Set in the constructor and read by the key, click and text listeners.
	 */
	EditText passwordEdit;	
}
