package com.tf.thinkdroid.common.imageutil.direct;

import android.util.Log;

import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.util.NativeLibraryLoader;
import com.tf.thinkdroid.common.app.TFApplication;
import com.tf.thinkdroid.common.image.ImageManager;
import com.tf.thinkdroid.common.util.AssetFontCache;
import com.tf.thinkdroid.common.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * custom skia를 통해 직접 렌더링하는 자바 클래스.
 *
 */
public class TFDirectRenderer {

	//사용될 font의 이름으로 정의.
	private final static String[] fontFileNames = {"HANSymbol.ttf","LiberationSerif-Regular.ttf", "XITS-Regular.otf", "XITS-Regular.otf"};
	/**
	 * This array runs parallel to fontFileNames: entry i names the family for file i, so both
	 * lengths must match. One XITS file is registered under two family names.
	 */
	private final static String[] fontFamilyNames = {"Symbol", "Times New Roman", "MT Extra", "Cambria Math"};
	
	public static boolean usesCustomSkia = false;
	public static boolean supportsFontManager = false;
	
	//기본 필수 함수에 대한 static block.(initializing)
	static {
		// This runs at class load. isNativeAvailable can call ImageManager.initNative, which calls
		// back into this class. On the initializing thread, that nested call runs before this
		// block finishes.
		try {
			if (!ImageManager.isNativeAvailable()) {
				// The same libraries load in the same order as in ImageManager.initNative, but
				// this path uses the application context for the font storage path.
				NativeLibraryLoader.loadModuleLibrary("skia_tf", true);
				NativeLibraryLoader.loadModuleLibrary("tfexternal", true);
				NativeLibraryLoader.loadModuleLibrary("fontbase", true);
				NativeLibraryLoader.loadModuleLibrary("tffont2", true);
				NativeLibraryLoader.loadModuleLibrary("tfimage", true);

				String str = FileUtils.getFilesDirPath(TFApplication.applicationContext) + "/";
				Log.d("TFDirectRenderer", "TFDirectRenderer fontStoragePath : " + str);

				if (AndroidFontExtracter.getInstance() == null) {
					AndroidFontExtracter.setInstance(new AndroidFontExtracter(TFApplication.applicationContext));
				}
				if (!AndroidFontManager.initialize(str)) {
					AndroidFontManager.build(str);
					AndroidFontManager.initialize(str);
				}
			}

			// An older tfimage without these entry points throws here. Both flags then stay false,
			// and ImageManager is marked as failed.
			try {
				usesCustomSkia = JNIUsedCustomSkia();
				supportsFontManager = JNISupportedFontManager();
				Log.e("JNI", " libtfimage.so is new custom version..TFDirectRenderer.mIsJniUsedCustomSkia = " + usesCustomSkia);
			} catch (Throwable probeError) {
				probeError.printStackTrace();
				Log.e("JNI", " libtfimage.so is old version..");
				usesCustomSkia = false;
				supportsFontManager = false;
				ImageManager.setNativeLibLoaded(false);
			}
		}catch (Throwable loadError) {
			// Only an UnsatisfiedLinkError retries tfimage alone. The probe is not rerun, so
			// usesCustomSkia and supportsFontManager stay false on this path.
			if ((loadError instanceof UnsatisfiedLinkError)) {
				try {
					System.loadLibrary("tfimage");
					ImageManager.setNativeLibLoaded(true);
				} catch (Throwable ex) {
					ex.printStackTrace();
					ImageManager.setNativeLibLoaded(false);
				}
			}
			loadError.printStackTrace();
		}
	}
	
	/**
	 * 미리 정의된 Font들 중 cache 폴더에 있는 것들을 native에 등록한다. 
	 */
	public static void addExternalFonts() {
		// Only the listed fonts that exist in the cache folder are registered. If none exist,
		// empty arrays are passed.
		String filePath = AssetFontCache.getCacheDirPath();
		List pathList = new ArrayList();
		List name = new ArrayList();
		
		for(int i = 0 ; i < fontFileNames.length; i++) {
			File f = new File(filePath,fontFileNames[i]);
			if(f.exists()) {
				pathList.add(f.getAbsolutePath());
				name.add(fontFamilyNames[i]);
			}
			
		}

		String[] originPaths = (String[])pathList.toArray(new String[pathList.size()]);
		String[] originNames = (String[])name.toArray(new String[name.size()]);
		
		setExFontsPaths(originPaths,originNames);
	}

	/**
	 * fileName 해당하는 그림으로 Draw.
	 * @param renderMode render mode.
	 * @param fileName the name of input file.
	 * @param canvas graphics object.
	 * @param destX dest x position.
	 * @param destY dest y position.
	 * @param destWidth dest width.
	 * @param destHeight dest height.
	 * @return the native result, or -1 if custom skia is not used.
	 */
	public static int drawBitmapFile(int renderMode, String fileName, Object canvas, int destX, int destY, int destWidth, int destHeight){
		// When custom skia is off, this returns -1 without calling native code.
		if(usesCustomSkia) {
			return drawWithBitmapFile(renderMode, fileName, canvas, destX, destY, destWidth, destHeight);
		}else{
			return -1;
		}
	}

	/**
	 * data DataInput Stream Data Drawing.
	 * @param renderMode render mode.
	 * @param data input binary data. 
	 * @param size data size. 
	 * @param canvas graphics object.
	 * @param destX dest x position.
	 * @param destY dest y position.
	 * @param destWidth dest width.
	 * @param destHeight dest height.
	 * @return the native result, or -1 if custom skia is not used.
	 */
	public static int drawBitmapMemory(int renderMode, byte[] data, int size, Object canvas, int destX, int destY, int destWidth, int destHeight){
		if(usesCustomSkia) {
			return drawWithBitmapMemory(renderMode, data, size, canvas, destX, destY, destWidth, destHeight);
		}else{
			return -1;
		}
	}
	
	
	/**
	* fileName 해당하는 그림으로 Bitmap Draw.
	* @param renderMode render mode.
	* @param fileName the name of input file.
	* @param bitmap target bitmap.
	* @param destX dest x position.
	* @param destY dest y position.
	* @param destWidth dest width.
	* @param destHeight dest height.
	*/
	private synchronized native static int drawWithBitmapFile(int renderMode, String fileName, Object bitmap, int destX, int destY, int destWidth, int destHeight);

	/**
	* data DataInput Stream Data Drawing.
	* @param renderMode render mode.
	* @param data input binary data. 
	* @param size data size. 
	* @param bitmap target bitmap.
	* @param destX dest x position.
	* @param destY dest y position.
	* @param destWidth dest width.
	* @param destHeight dest height.
	*/
	private synchronized native static int drawWithBitmapMemory(int renderMode, byte[] data, int size, Object bitmap, int destX, int destY, int destWidth, int destHeight);

	/**
	 * fileName 해당하는 그림으로 Canvas Draw.
	 * @param renderMode render mode.
	 * @param fileName the name of input file.
	 * @param canvas graphics object.
	 * @param destX dest x position.
	 * @param destY dest y position.
	 * @param destWidth dest width.
	 * @param destHeight dest height.
	 */
	public synchronized native static int drawWithFile(int renderMode, String fileName, Object canvas, int destX, int destY, int destWidth, int destHeight);

	/**
	 * data DataInput Stream Data Drawing.
	 * @param renderMode render mode.
	 * @param data input binary data. 
	 * @param size data size. 
	 * @param canvas graphics object.
	 * @param destX dest x position.
	 * @param destY dest y position.
	 * @param destWidth dest width.
	 * @param destHeight dest height.
	 */
	public synchronized native static int drawWithMemory(int renderMode, byte[] data, int size, Object canvas, int destX, int destY, int destWidth, int destHeight);
	
	/**
	 * font 파일 경로와 family 이름을 native에 등록한다.
	 * 
	 * @param imageFilePaths font List's Paths
	 * @param fontFamilyNames font List's names.
	 */
	public native static int setExFontsPaths(String[] imageFilePaths,String[] fontFamilyNames);
	
	/**
	 * This serves as a version probe. Calling it throws if the loaded library lacks this entry
	 * point.
	 */
	public  native static boolean JNIUsedCustomSkia();

	public native static boolean JNISupportedFontManager();
	
}
