/*
 * Keeps an Android context in a process-wide static instance and uses it for bundled font assets.
 * copyFontInfo copies the asset tfont.zip byte for byte into a given directory, and both extract
 * overloads pass the context to AssetFontCache.prepareAssetsFont. getInstance returns null until
 * setInstance has been called.
 */
package com.tf.thinkdroid.ni;

import android.content.Context;

import com.tf.thinkdroid.common.util.AssetFontCache;
import com.seltatec.io.IoUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AndroidFontExtracter {

	public static AndroidFontExtracter instance;
	
	private Context context;
	
	public AndroidFontExtracter(Context context) {
		this.context = context;
	}
	
	public static AndroidFontExtracter getInstance() {
		return instance;
	}
	
	public static void setInstance(AndroidFontExtracter instance) {
		AndroidFontExtracter.instance = instance;
	}

	public void copyFontInfo(String parentDir) {
		String fileName = "tfont.zip";
		InputStream in = null;
		FileOutputStream os = null;
		try {
			in = context.getAssets().open(fileName);
			if (in == null)
				return;
			// The target path is parentDir, a slash and the asset name, and FileOutputStream
			// replaces any file already there.
			os = new FileOutputStream(parentDir + "/" + fileName);
			IoUtil.copy(in, os);
			in.close();
			os.close();
			// both streams are closed already
			in = null;
			os = null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException closeInException) {
					closeInException.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException closeOutException) {
					closeOutException.printStackTrace();
				}
			}
		}
	}
	
	void extract(String parentDir) {
		AssetFontCache.prepareAssetsFont(context);
	}
	
	void extract() {
		AssetFontCache.prepareAssetsFont(context);
	}
	
	public static native void extracterFont(String fontPath);
}
