/*
 * Runs the app's common initialization and font setup off the UI thread for an
 * InitializeFontProgressDialog, then reports the outcome to that dialog's callback. doInBackground
 * reads the dialog's activity and storagePath and returns a Boolean saying whether fast OLE is
 * available. onPostExecute turns that Boolean into onInitSuccess or onInitFailure and then
 * dismisses the dialog.
 */
package com.tf.thinkdroid.common.font;

import android.os.AsyncTask;

import com.tf.base.measure.TimeChecker;
import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.thinkdroid.common.util.CommonInitializer;

/**
 * <code>InitFontTask</code> init fonts, and check fast ole file.
 */
final class InitFontTask extends AsyncTask<Object, Integer, Object> {

	/**
	 * Supplies the activity, storage path, callback and host activity, and is read on both the
	 * background and the UI thread.
	 */
	final InitializeFontProgressDialog progressDialog;
	
	InitFontTask(InitializeFontProgressDialog p0) {
		progressDialog = p0;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		TimeChecker.log("INIT_OPEN", "InitFontActivity.doInBackground");
		TimeChecker.log("INIT_OPEN", "InitFontActivity.doInBackground : ART Runtime");
		TimeChecker.log("INIT_OPEN", "InitFontActivity.doInBackground : This function for ART runtime, It's a beta.");
			
		TimeChecker.log("INIT_OPEN", "InitFontActivity.doInBackground.ensureInit start");
		
		// Runs before the font steps on the background thread; the value returned at the end comes
		// only from isFastOleAvailable and not from the font steps.
		CommonInitializer.init(this.progressDialog.getActivity());
		// The word viewer's fonts: the font table and the font archive, in the folder it named.
		if (this.progressDialog.storagePath != null) {
			AndroidFontManager.build(this.progressDialog.storagePath);
			new AndroidFontExtracter(this.progressDialog.getActivity()).copyFontInfo(this.progressDialog.storagePath);
		}
		
		TimeChecker.log("INIT_OPEN", "InitFontActivity.doInBackground.ensureInit end");
		// Boxed so that onPostExecute can cast the Object result back to Boolean.
		return CommonInitializer.isFastOleAvailable() ? Boolean.TRUE : Boolean.FALSE;
	}
		
	@Override
	protected final void onPostExecute (Object result) {
		// With no callback set, neither branch does anything, and the dialog is not dismissed.
		if (((Boolean) result).booleanValue()) {
			if (progressDialog.callback != null) {
				progressDialog.callback.onInitSuccess();
				// Dismisses only while the host activity exists and is not finishing; the
				// state-loss variant does not throw if the activity's state has already been
				// saved.
				if(this.progressDialog.hostActivity!=null && !this.progressDialog.hostActivity.isFinishing()) progressDialog.dismissAllowingStateLoss();
			}
		} else {
			if (progressDialog.callback != null) {
				progressDialog.callback.onInitFailure();
				if(this.progressDialog.hostActivity!=null && !this.progressDialog.hostActivity.isFinishing()) progressDialog.dismissAllowingStateLoss();
			}
		}
	}
}
