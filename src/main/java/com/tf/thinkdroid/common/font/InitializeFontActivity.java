/*
 * Hosts font initialization before a document is opened: it checks free storage, shows an
 * InitializeFontProgressDialog that runs the init work, and serves as that dialog's
 * InitFontCallback. On success it reopens the file from the callback_filePath extra in the
 * activity class from the callback_package_name extra, then finishes. On failure it shows an alert
 * whose button finishes the activity.
 */
package com.tf.thinkdroid.common.font;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.util.MimeTypes;

import java.io.File;

public class InitializeFontActivity extends LordedorActivity implements InitFontCallback {
	String filePath;
	Class callbackClass;
	private String storagePath;
	private InitializeFontProgressDialog progressDialog;
	/**
	 * Cleared only when the first free-space check fails; onInitSuccess then does nothing.
	 */
	private boolean initialized = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		callbackClass = (Class)i.getSerializableExtra("callback_package_name");
		filePath = i.getStringExtra("callback_filePath");
		storagePath = i.getStringExtra("storage_path");
		Bundle b = new Bundle();
		// Requires 11 MB (11*1024*1024 = 11534336 bytes) when the requestcode extra is 120 and 15
		// MB otherwise; a missing extra reads as 0, so 15 MB applies.
		if (!TFLauncherActivity.hasFreeSpace(this, getIntent().getIntExtra("requestcode", 0) == 120 ? 11*1024*1024 : 15*1024*1024)) {
			initialized = false;
			return;
		}
		// Looks up the dialog by tag first, so after the activity is recreated the fragment
		// already shown is reused and a second one is not added.
		this.progressDialog = (InitializeFontProgressDialog)getFragmentManager().findFragmentByTag("InitializeFontProgressDialog");
		if (this.progressDialog == null || !this.progressDialog.isAdded()) {
			this.progressDialog = new InitializeFontProgressDialog(storagePath);
			this.progressDialog.setArguments(b);
			this.progressDialog.show(this.getFragmentManager(), "InitializeFontProgressDialog");
			this.progressDialog.hostActivity = this;
			this.progressDialog.callback = this;
		}
	}
	
	@Override
	public final void onInitSuccess() {
		if (!initialized)
			return;
		// The Handler binds to the calling thread's looper, so openCallbackDocument runs on that
		// thread 100 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openCallbackDocument();
			}
		}, 100);
	}

	/**
	 * 초기화가 끝나면 호출한 activity로 파일을 다시 연다. 실패하면 잠시 후 다시 시도한다.
	 */
	private void openCallbackDocument() {
		try {
			// With less than 20 MB free it returns without finishing, so the activity stays open.
			if (!TFLauncherActivity.hasFreeSpace(this, 20*1024*1024)) {
				return;
			}
			Intent i = null;
			if (this.callbackClass != null && this.filePath != null) {
				i = new Intent();
				i.setClass(this, this.callbackClass);
				Uri uri = Uri.fromFile(new File(this.filePath));
				i.setDataAndType(uri, MimeTypes.getMimeTypeFromUrl(uri.toString()));
			}
			// If callbackClass or filePath is missing, the intent is null, so only RESULT_OK is
			// returned and no activity is started.
			this.setResult(RESULT_OK, i);
			if (i != null) {
				this.startActivity(i);
			}
			this.finish();
		} catch (Throwable e) {
			// Any failure schedules the whole method again after another 100 ms, with no limit on
			// attempts.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					openCallbackDocument();
				}
			}, 100);
		}
	}

	@Override
	public final void onInitFailure() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.msg_failed_to_initialize)).setCancelable(false);
		builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				InitializeFontActivity.this.finish();
			}
		});
		builder.show();
	}
}
