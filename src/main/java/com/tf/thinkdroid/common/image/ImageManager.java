/*
 * Holds two lazily created shared instances, each wrapping a CachedTFPictureDecoder that turns
 * TFPicture objects into Drawables, and tracks whether the native imaging libraries can be used.
 * Native availability is decided once: the first isNativeAvailable call while the state is still
 * unchecked runs initNative. initNative loads the module libraries, prepares the font store,
 * registers external fonts and probes the library's features, recording the outcome through
 * setNativeLibLoaded. Later calls read only the recorded state, and every check also requires
 * AutoRecoverySettings.isAndroid().
 */
package com.tf.thinkdroid.common.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.util.AutoRecoverySettings;
import com.tf.common.util.NativeLibraryLoader;
import com.tf.thinkdroid.common.app.TFApplication;
import com.tf.thinkdroid.common.imageutil.direct.TFDirectRenderer;
import com.tf.thinkdroid.common.util.FileUtils;

/**
 *  이미지 매니저.
 */

public final class ImageManager {
	/**
	 * Shared decoder cache; getDrawable reads it under this instance's lock.
	 */
	public CachedTFPictureDecoder drawableCache;
	private static boolean cacheEnabled = true;
	private static boolean nativeEnabled = true;
	
	private static ImageManager sDefaultInstance;
	private static ImageManager sNoLimitInstance;

	// 0: 아직 확인 안 됨, 1: 로드됨, 16: 로드 실패
	private static byte nativeLibState = 0;
	private final int maxCacheSize;
	private final int maxBytes;
	private final int maxHeight;
	private final int maxWidth;
	
	private ImageManager(int widthLimit, int heightLimit, int byteLimit){
		// The decoder's budget is one eighth of the heap limit, independent of the size limits;
		// with a 256 MB heap, maxMemory() >> 3 gives 32 MB.
		this.drawableCache = new CachedTFPictureDecoder((int)(Runtime.getRuntime().maxMemory() >> 3));
		maxWidth = widthLimit;
		maxHeight = heightLimit;
		maxBytes = byteLimit;
		// A cache size is derived only when both dimension limits are positive, as width times
		// height times two; the default 2048 by 2048 gives 8,388,608, while the unlimited
		// instance's -1 values leave it at -1.
		if ((maxWidth > 0) && (maxHeight > 0)) {
			maxCacheSize = maxWidth * maxHeight * 2;
		} else {
			maxCacheSize = -1;
		}
	}

	public synchronized void clear2() {
		Log.d("ImageManager", "clear() does nothing");
	}

	/**
	 * Delegates to the decoder cache and logs the cache's state only when debug logging is on;
	 * synchronized, so callers sharing one instance go through the cache one at a time.
	 */
	public synchronized Drawable getDrawable(TFPicture picture){
		Drawable drawable = drawableCache.getDrawable(picture);
		if (DebugLog.getDebugEnabled()) {
			Log.d("ImageManager", this.drawableCache.toString());
		}
		return drawable;
	}


	/**
	 * Built with -1 for every limit, meaning no width, height or byte cap; created on first
	 * request and then shared.
	 */
	public synchronized static ImageManager getNoLimitInstance() {
		if (sNoLimitInstance == null) {
			sNoLimitInstance = new ImageManager(-1, -1, -1);
		}
		return sNoLimitInstance;
	}

	public synchronized static ImageManager getDefaultInstance() {
		if (sDefaultInstance == null) {
			// Default caps are 2048 by 2048 pixels and 16,777,216 bytes (16 MiB).
			sDefaultInstance = new ImageManager(2048, 2048, 16777216);
		}
		return sDefaultInstance;
	}

	public static void setNativeEnabled(boolean enabled) {
		TFLog.info(TFLog.Category.COMMON,"ImageManager setNativeEnabled:" + enabled);
		ImageManager.nativeEnabled = enabled;
	}

	/**
	 * Reports the switch set by setNativeEnabled, but only on Android; it does not check whether
	 * the libraries actually loaded, which isNativeAvailable does.
	 */
	public static boolean isNativeEnabled(){
		return (AutoRecoverySettings.isAndroid()) && (nativeEnabled);
	}

	/**
	 * Records 1 for loaded or 16 for failed, so isNativeAvailable stops calling initNative once
	 * either is set.
	 */
	public static void setNativeLibLoaded(boolean loaded) {
		TFLog.info(TFLog.Category.COMMON,"ImageManager setNativeLibLoaded:" + loaded);
		if (loaded) {
			ImageManager.nativeLibState = 1;
		} else {
			ImageManager.nativeLibState = 16;
		}
	}
	
	public static boolean isNativeAvailable(){
		// State 0 means nothing has been tried yet, so the first call pays for loading; after that
		// the answer comes from the recorded state alone.
		if (nativeLibState == 0) {
			return (AutoRecoverySettings.isAndroid()) && (initNative());
		} else {
			return (AutoRecoverySettings.isAndroid()) && (ImageManager.nativeLibState == 1);
		}
	}

	private static boolean initNative()
	{
		// A recorded failure is final, and no load is retried.
		if (nativeLibState == 16){
			return false;
		}
		try{
			// Loading runs only when the library is not yet marked loaded: the five module
			// libraries come first, then the font store under the files directory.
			if (nativeLibState != 1) {
				NativeLibraryLoader.loadModuleLibrary("skia_tf", Boolean.valueOf(true));
				NativeLibraryLoader.loadModuleLibrary("tfexternal", Boolean.valueOf(true));
				NativeLibraryLoader.loadModuleLibrary("fontbase", Boolean.valueOf(true));
				NativeLibraryLoader.loadModuleLibrary("tffont2", Boolean.valueOf(true));
				NativeLibraryLoader.loadModuleLibrary("tfimage", Boolean.valueOf(true));
				
				String str = FileUtils.getFilesDirPath((Context) null) + "/";
				Log.d("ImageManager", "ImageManager fontStoragePath : " + str);

				if (AndroidFontExtracter.getInstance() == null) {
					AndroidFontExtracter.setInstance(new AndroidFontExtracter(TFApplication.applicationContext));
				}
				// If the font store at that path cannot be initialized, it is built there and
				// initialized again; the second result is not checked.
				if (!AndroidFontManager.initialize(str)) {
					AndroidFontManager.build(str);
					AndroidFontManager.initialize(str);
				}
				setNativeLibLoaded(true);
			}
		}catch (Throwable loadError){
			try{
				// On a link error, the single tfimage library is tried directly through
				// System.loadLibrary and its outcome is recorded; other errors are only logged and
				// leave the state unchanged, so the font and probe steps below still run.
				if ((loadError instanceof UnsatisfiedLinkError)){
					try{
						System.loadLibrary("tfimage");
						setNativeLibLoaded(true);
					} catch (Throwable retryError){
						retryError.printStackTrace();
						setNativeLibLoaded(false);
					}
				}
				Log.w("JNI", loadError.getMessage());
			}catch (Throwable e){
				Log.w("JNI", e.getMessage());
				setNativeLibLoaded(false);
				return false;
			}
		}
		
		try
		{
			TFDirectRenderer.addExternalFonts();
			try {
				// Asking the library for its features doubles as a version check: a probe that
				// throws marks the library as failed and returns false, so a library lacking these
				// entry points is treated as unusable.
				TFDirectRenderer.usesCustomSkia = TFDirectRenderer.JNIUsedCustomSkia();
				TFDirectRenderer.supportsFontManager = TFDirectRenderer.JNISupportedFontManager();
			} catch (Throwable probeError) {
				probeError.printStackTrace();
				TFDirectRenderer.usesCustomSkia = false;
				TFDirectRenderer.supportsFontManager = false;
				setNativeLibLoaded(false);
				Log.e("JNI", " libtfimage.so is old version..");
				return false;
			}
		} catch (Throwable e) {
			Log.w("JNI", e.getMessage());
			setNativeLibLoaded(false);
			return false;
		}
		return true;
	}

	public static void setCacheEnabled(boolean enabled)
	{
		TFLog.info(TFLog.Category.COMMON,"ImageManager setCacheEnabled:" + enabled);
		cacheEnabled = enabled;
	}
}
