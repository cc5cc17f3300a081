/*
 * Shows an activation prompt with "activate now" and "activate later" buttons. "Now" starts a new
 * ActivationTask. "Later" and Back both end with RESULT_OK and the extra activate_later=true.
 * Dialogs are created by integer id: 4 is the progress dialog, 0 is success, and 1–3 and 11 are
 * failures. dismissDialogDelayed replaces the progress dialog with one of the result dialogs.
 * hasLicense only checks that a file named "license" exists in the app's private files directory.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.widget.ProgressDialogFix;

public class ActivationActivity extends LordedorActivity implements View.OnClickListener {

	/**
	 * The Handler is created with the activity, which is created on the main thread, so the
	 * runnables posted in dismissDialogDelayed run on the UI thread.
	 */
	Handler handler = new Handler();
	/**
	 * This is null until the first "activate now" click, and each later click replaces it.
	 */
	ActivationTask activationTask;
	
	
	public static boolean hasLicense(Context context) {
		// getFileStreamPath resolves the name inside the app's private files directory; only the
		// file's existence is checked, not its contents.
		return context.getFileStreamPath("license").exists();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation_main);

		TextView desc = (TextView)findViewById(R.id.activate_desc);
		desc.setText(String.format(getString(R.string.activate_desc), getString(R.string.activate_now), getTitle()));

		((Button)findViewById(R.id.activate_now)).setOnClickListener(this);
		((Button)findViewById(R.id.activate_later)).setOnClickListener(this);
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.activate_now)
		{
			// Each click builds and starts a new task; the reference to any earlier task is
			// dropped.
			activationTask = new ActivationTask(this);
			activationTask.start();
		}
		else if (id == R.id.activate_later)
		{
			// "Later" still reports RESULT_OK; the caller tells the two choices apart by the
			// activate_later extra, which is added to the launching intent itself.
			setResult(Activity.RESULT_OK, this.getIntent().putExtra("activate_later", true));
			finish();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back records the same result as "later", then super.onKeyDown performs the normal
			// back handling.
			setResult(Activity.RESULT_OK, this.getIntent().putExtra("activate_later", true));
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Dismisses progress dialog 4 whatever id is passed, then shows dialog id 500 ms later. The
	 * IllegalArgumentException raised when dialog 4 was never shown is only logged. Nothing is
	 * posted once the activity is finishing.
	 */
	final void dismissDialogDelayed(final int id) {
		if (isFinishing()) {
			
			return;
		}
		
		handler.post(new Runnable() {		
			
			public final void run() {
				try {
					dismissDialog(4);
				} catch(IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		});
		handler.postDelayed(new Runnable() {
			
			public void run() {
				showDialog(id);
			} 
		}, 500);
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each id builds its dialog once through the showDialog mechanism; an unknown id returns
		// null.
		switch (id) {
		case 1:
			return new AlertDialog.Builder(this)
				.setTitle(getTitle())
				.setMessage(R.string.activate_result_failed_network_error)
				.setPositiveButton(R.string.close, null)
				.create();
		case 2:
			return new AlertDialog.Builder(this)
			.setTitle(getTitle())
			.setMessage(String.format(getString(R.string.activate_result_failed_invalid_hardware), getString(R.string.app_name)))
			.setPositiveButton(R.string.close, null)
			.create();
		case 3:
			return new AlertDialog.Builder(this)
			.setTitle(getTitle())
			.setMessage(R.string.activate_result_failed_server_error)
			.setPositiveButton(R.string.close, null)
			.create();
		case 0:
			return new AlertDialog.Builder(this)
				.setTitle(getTitle())
				.setMessage(R.string.activate_result_ok)
				.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {	
					public void onClick(DialogInterface dialog, int which) {
						// The finishing check keeps a second tap from setting the result and
						// finishing again.
						if (ActivationActivity.this.isFinishing())
						{
							return;
						}
						setResult(Activity.RESULT_OK, ActivationActivity.this.getIntent());
						finish();
					}
				}).create();
		case 4:
			ProgressDialogFix pd = new ProgressDialogFix(this);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if (activationTask != null) {
						// Cancelling only sets a flag on the task's adapter; nothing here stops
						// the task directly.
						activationTask.adapter.isCancelled = true;
					}
				}
			});
			pd.setMessage(getText(R.string.msg_processing));
			return pd;
		case 11:
			return new AlertDialog.Builder(this)
			.setTitle(this.getTitle())
			.setMessage(R.string.msg_failed)
			.setPositiveButton(R.string.close, null)
			.create();
			
		}
		return null;
	}
}
