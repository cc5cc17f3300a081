/*
 * Shares an image. Subclasses render a Bitmap in createBitmap, and createIntent writes it as a PNG
 * into the provider files directory and wraps that file in a share chooser intent. The bitmap is
 * recycled once written, so createBitmap must return a bitmap that nothing else keeps using.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.base.TFLog;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class ImageShareAction extends ShowAction {

//===============================================================
// Method

	public ImageShareAction(ShowActivity activity, int actionItemId) {
		super(activity, actionItemId);
	}
	
	/**
	 * Called once per createIntent, and its result is recycled after compression. A null result
	 * throws inside compress and is logged through the NullPointerException catch.
	 */
	protected abstract Bitmap createBitmap(ShowActivity activity);
	
	@Override
	protected final Intent createIntent() {
		ShowActivity activity = this.getShowActivity();
		Intent intent = activity.getIntent();
		
		String contentType = "image/png";
		String extra = null;
		
		// make file's path
		File file = null;
		
		Bitmap bitmap = createBitmap(activity);
		OutputStream out = null;
		
		try {
			// The millisecond timestamp in the name keeps the files from successive shares apart.
			long now = System.currentTimeMillis();
			String outputPath = FileUtils.getProviderFilesDir(activity);
			file = new File(outputPath + "image_" + now + ".png");
			
			if (!file.exists()) {
				FileUtils.ensureDirectory(outputPath);
				file.createNewFile();
			}
			
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			
		} catch (FileNotFoundException e) {
			TFLog.d(TFLog.Category.SHOW, e.getMessage());
		} catch (IOException e) {
			TFLog.d(TFLog.Category.SHOW, e.getMessage());
		} catch (NullPointerException e) {
			TFLog.d(TFLog.Category.SHOW, e.getMessage());
		} finally {
		
			// The stream is closed and the bitmap recycled whether or not writing succeeded.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				TFLog.d(TFLog.Category.SHOW, e.getMessage());
			}
			
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		
		// With the feature flag on, a content URI from the file provider is shared with a read
		// grant; otherwise a file URI points straight at the file.
		if (FeatureFlags.getEnabled()) {
			Uri fileUri = TFFileProvider.getUriForFile(activity,
					FilePathUtils.getFileProviderAuthority(activity), file);
			
			intent = IntentUtils.createShareChooserIntent(activity,
					contentType, extra, fileUri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			Uri uri = Uri.fromFile(file);
			intent = IntentUtils.createShareChooserIntent(activity,
					contentType, extra, uri);
		}
    	return intent;
	}
}
