package com.tf.thinkdroid.show.action;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.common.concurrent.TaskCallbackAdapter;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;

import java.io.File;
import java.util.ArrayList;

public final class ShareFileTask extends TaskCallbackAdapter<Integer, Object> {

	// The original share action
	final ShareAction parentAction;
	
	// The export mode; 16 means a list of slide images
	int mode;
	
	// The file path of the resulted file
	String sourcePath;
	
	String subject;
	
	ShareFileTask(ShareAction parentAction, int mode, String sourcePath, String subject, byte marker) {
		// The marker byte is ignored; this overload only delegates to the four-argument
		// constructor.
		this(parentAction, mode, sourcePath, subject);
	}
	
	ShareFileTask(ShareAction parentAction, int mode, String sourcePath, String subject) {
		this.parentAction = parentAction;
		this.mode = mode;
		this.sourcePath = sourcePath;
		this.subject = subject;
	}
	
	@Override
	public void onPreExecute() {
		final ShowActivity activity = parentAction.getShowActivity();	
		// Dialog work is posted to the activity's handler rather than run directly in this
		// callback.
		activity.getHandler().post(new Runnable() {
			
			public void run() {
				ProgressDialog progressDialog = parentAction.progressDialog;
				// An existing dialog on the parent action is reused. A new one is created only
				// when none exists, and it is stored back so the later callbacks find it.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(activity);
				}

				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				parentAction.progressDialog = progressDialog;

				parentAction.progressDialog.show();
			}
		});
	}
	
	@Override
	public void onProgressUpdate(Integer[] progress) {
		Integer[] values = progress;
		// The reported value is shifted by one, so a first update of 0 shows as 1.
		parentAction.progressDialog.setProgress(values[0] + 1);
	}
	
	@Override
	public void onCancelled() {}
	
	@Override
	public void onPostExecute(final Object o) {
		final ShowActivity activity = parentAction.getShowActivity();
		activity.getHandler().post(new Runnable() {
			
			public void run() {
				ProgressDialog progressDialog = parentAction.progressDialog;
				// Progress is reset to 0 before dismissing, so a reused dialog starts from zero
				// next time.
				progressDialog.setProgress(0);
				progressDialog.dismiss();

				// OutOfMemoryError is checked before Throwable because it is itself a Throwable.
				// Swapping the checks would turn it into the generic save-failure message.
				if (o instanceof OutOfMemoryError) {
					activity.showMessage(activity.getString(R.string.msg_not_enough_memory), false);
				} else if (o instanceof Throwable) {
					activity.showMessage(activity.getString(R.string.msg_failed_to_save), false);
				} else {
					if (mode == 16) {
						// In mode 16 the task result is cast unchecked to a list of image URIs.
						ArrayList<Uri> images = (ArrayList<Uri>) o;

						if(FeatureFlags.getEnabled()){
							ArrayList<Uri> newList = new ArrayList<Uri>();
							for(int i = 0; i < images.size(); i++){
								Uri uri = images.get(i);
								// Each file URI's path is turned into a content URI under the
								// app's file provider authority.
								Uri newUri = TFFileProvider.getUriForFile(activity, FilePathUtils.getFileProviderAuthority(activity), new File(uri.getPath()));
								newList.add(newUri);
							}
							// This path sends no subject; the other image path passes the task's
							// subject.
							Intent intent = IntentUtils.createSendMultipleIntent(activity, newList, null, "image/*");
							// Lets the receiving app read the content URIs.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							try {
								IntentUtils.startActivityForResultIfResolvable(activity, intent, parentAction.getActionID());
							} catch (Exception e) {
								// Failures to launch are only printed, and no message reaches the
								// user.
								e.printStackTrace();
							}
						} else {
							Intent intent = IntentUtils.createSendMultipleIntent(activity, images, subject, "image/*");
							IntentUtils.startActivityForResultIfResolvable(activity, intent, parentAction.getActionID());
						}
						
					} else {
						
						File file = new File(sourcePath);
						Uri uri = Uri.fromFile(file);
						
						// This local shadows the field, so a single-file share always uses the
						// file name as the subject.
						String subject = file.getName();
						if(FeatureFlags.getEnabled()){
							String format = FileUtils.getFileExtensionFromPath(sourcePath);
							String mimetype = MimeTypes.getMimeType(format);
							if(mimetype!=null){
								mimetype.length();
							}
							
							Uri newUri = TFFileProvider.getUriForFile(activity, FilePathUtils.getFileProviderAuthority(activity), file);
							Intent intent = IntentUtils.createSendIntent(activity, newUri, subject);
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							
							try {
								IntentUtils.startActivityForResultIfResolvable(activity, intent, parentAction.getActionID());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Sent as a plain file URI without the read-permission flag.
							Intent intent = IntentUtils.createSendIntent(activity, uri, subject);
							IntentUtils.startActivityForResultIfResolvable(activity, intent, parentAction.getActionID());
						}
							
						
					}
				}
			}
		});
	}
}
