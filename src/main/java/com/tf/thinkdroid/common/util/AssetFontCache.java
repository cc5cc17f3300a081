/*
 * Copies a fixed set of font files from the app's assets into an "AFonts" folder under the app's
 * files directory, so other code can load them from disk through getCacheDirPath.
 * prepareAssetsFont must run first, because it sets both static fields that getCacheDirPath and
 * other readers use. Each font has a hidden marker file that is written only after a successful
 * copy, and a font is skipped only when both files exist. Every failure is swallowed and logged
 * only when debug logging is on.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.base.measure.TimeChecker;
import com.seltatec.io.IoUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetFontCache {
	
	/**
	 * The twelve asset font names, filled in by prepareAssetsFont; null until a call gets as far
	 * as an existing or newly created folder.
	 */
	public static String[] fontFiles;
	
	/**
	 * Assigned before the folder check, so it holds the path even when mkdirs fails.
	 */
	public static File cacheDir;

	/**
	 * Copies the bundled fonts from the assets into the cache directory.
	 * If the file is existing, it does not prepare it again.
	 * @param context TF Office Context 
	 */
	
	public static void prepareAssetsFont(Context context) {
		
		try {
			if (DebugLog.getDebugEnabled()) {
				TimeChecker.log("INIT_OPEN", AssetFontCache.class.getName() + ".prepareAssetsFont-start");
			}
			
			String fileDir = FileUtils.getFilesDirPath(context);
			fileDir = fileDir + "/";
			cacheDir = new File(fileDir, "AFonts");
			// When the folder neither exists nor can be created, nothing is copied and fontFiles
			// keeps its previous value.
			if (cacheDir.exists() || cacheDir.mkdirs()) {
				
				if (DebugLog.getDebugEnabled()) {
					TimeChecker.log("INIT_OPEN", AssetFontCache.class.getName() + ".getAssets().list-start");
				}
				
				fontFiles = new String[12];
				fontFiles[0] = "HANSymbol.ttf";
				fontFiles[1] = "HANWebdng.ttf";
				fontFiles[2] = "HANWingdng.ttf";
				fontFiles[3] = "HANWingdng2.ttf";
				fontFiles[4] = "HANWingdng3.ttf";
				fontFiles[5] = "Sanpya.ttf";
				fontFiles[6] = "SourceSansPro-Regular.ttf";
				fontFiles[7] = "LiberationMono-Regular.ttf";
				fontFiles[8] = "LiberationSans-Regular.ttf";
				fontFiles[9] = "LiberationSerif-Regular.ttf";
				fontFiles[10] = "ahn_l.ttf";
				fontFiles[11] = "XITS-Regular.otf";
				if (DebugLog.getDebugEnabled()) {
					TimeChecker.log("INIT_OPEN", AssetFontCache.class.getName() + ".getAssets().list-end");
				}
				
				InputStream in = null;
				OutputStream out = null;
				BufferedInputStream bin = null;
				BufferedOutputStream bout = null;
				
				for (int i = 0; i < fontFiles.length; i++) {
					try {
						// Marker name is a dot, the font name, then a fixed suffix; changing the
						// suffix makes every font be copied again on the next call.
						String checkFileName = "." + fontFiles[i] + ".cached.0912.200402(R355984)";
						boolean cacheFileExists = new File(cacheDir, checkFileName).exists();
						boolean fontFileExists = new File(cacheDir, fontFiles[i]).exists();
						// Both files must exist, because a font without its marker may be a
						// partial copy and is redone.
						if (cacheFileExists && fontFileExists) {
							if (DebugLog.getDebugEnabled()) {
								Log.d(AssetFontCache.class.getName(), "already cached : " + fontFiles[i]);
							}
							continue;
						}
						if (DebugLog.getDebugEnabled()) {
							Log.d(AssetFontCache.class.getName(), fontFiles[i] + " font cached checkfile exists : " +
									cacheFileExists + ", font file cached exists : " + fontFileExists);
						}
						in = context.getAssets().open("fonts/" + fontFiles[i]);
						bin = new BufferedInputStream(in);
						out = new FileOutputStream(new File(cacheDir, fontFiles[i]));
						bout = new BufferedOutputStream(out);
						
						IoUtil.copy(bin, bout);
						if (DebugLog.getDebugEnabled()) {
							Log.d(AssetFontCache.class.getName(), "copy complete : " + fontFiles[i]);
						}
						// The marker is created only after IoUtil.copy returns, so a copy that
						// throws IOException leaves no marker and is retried on the next call.
						File cacheFile = new File(cacheDir, checkFileName);
						// createNewFile returns false when an old marker already sat beside a
						// missing font, so that case logs the error branch even though the copy
						// finished.
						if (cacheFile.createNewFile()) {
							if (DebugLog.getDebugEnabled()) {
								Log.d(AssetFontCache.class.getName(), "cache complete : " + fontFiles[i]);
							}
						} else {
							if (DebugLog.getDebugEnabled()) {
								Log.d(AssetFontCache.class.getName(), "cache error : " + fontFiles[i]);
							}
						}
					} catch (IOException e) {
						if (DebugLog.getDebugEnabled()) {
							TFLog.e(Category.COMMON, e.getMessage(), e);
						}
						// One failed font does not stop the remaining ones from being copied.
						continue;
					} finally {
						IoUtil.closeQuietly(bout);
						IoUtil.closeQuietly(out);
						IoUtil.closeQuietly(bin);
						IoUtil.closeQuietly(in);
					}
				}
			}

		} catch (Throwable e) {
			if (DebugLog.getDebugEnabled()) {
				TFLog.e(Category.COMMON, e.getMessage(), e);
			}
		}
		if (DebugLog.getDebugEnabled()) {
			TimeChecker.log("INIT_OPEN", AssetFontCache.class.getName() + ".prepareAssetsFont-end");
		}
	}
	
	/**
	 * Null until prepareAssetsFont has been called and got past the files-directory lookup.
	 */
	public static String getCacheDirPath() {
		if (cacheDir != null) {
			return cacheDir.getPath();
		}
		return null;
	}
}
