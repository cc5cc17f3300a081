/*
 * Wraps a native document engine over JNI. The static initializer loads the native module first,
 * start and finish manage process-wide native state, and each instance creates its own native
 * state in the constructor and releases it in destroy. Document calls such as open, pagination,
 * scrolling, zoom, drawing, search and setOption are synchronized native methods, so calls on one
 * instance never overlap. Bundled engine data is unpacked into an hnc folder, and a timestamp file
 * decides when that folder must be refreshed.
 */
package com.lordedor.office;

import android.content.Context;

import com.tf.common.util.NativeLibraryLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LordedorOfficeEngine {
    public static final int E_NO_ERROR = 0;
    public static final int E_UNKNOWN = 1;
    public static final int E_FILE_NOT_FOUND = 2;
    public static final int E_FILE_IO = 3;
    public static final int E_UNKNOWN_FORMAT = 4;
    public static final int E_UNSUPPORTED_FORMAT = 5;
    public static final int E_WRONG_PASSWORD = 6;
    public static final int E_HIGHER_VERSION_ENCRYPTION = 7;
    public static final int E_HAS_DIGITAL_SIGNATURE = 8;
    public static final int E_HAS_DRM = 9;
    public static final int E_HAS_CERT_DRM = 10;
    public static final int E_NEED_PASSWORD = 11;
    public static final int E_HWPML_IS_NOT_SUPPORTED = 12;

	/**
	 * Keys for setOption. The viewer activity passes 1 or 0 as the value to switch each display
	 * feature on or off.
	 */
	public static final int HWP_OPTION_SHOW_PAGE_LAYOUT = 0;
	public static final int HWP_OPTION_SHOW_PARAGRAPH_MARKS = 1;
	public static final int HWP_OPTION_SHOW_CONTROL_MARKS = 2;
	public static final int HWP_OPTION_SHOW_IMAGES = 3;
	public static final int HWP_OPTION_SHOW_TRANSPARENT_LINES = 4;
	public static final int HWP_OPTION_SHOW_MEMO = 5;
	public static final int HWP_OPTION_SHOW_MEMO_GUIDELINES = 6;

    static {
        // Runs once when the class is first used, so the native module is loaded before the
        // constructor's onCreate or any static native call.
        NativeLibraryLoader.loadModuleLibrary("hancomofficeengine", true);
    }

    public LordedorOfficeEngine() {
        onCreate();
    }

    public synchronized void destroy() {
        onDestroy();
    }

    private synchronized native void onCreate();
    private synchronized native void onDestroy();

    private static String resourcePath = "";
    private static String hancomgraphicsName;

    /** LordedorOfficeEngine 의 static 변수들을 초기화한다.
     * @param appDataPath hnc 폴더가 있는 앱 데이터 위치
     * @return 항상 true
     */
    public static boolean start(File appDataPath) {
        // resourcePath becomes the absolute path of the hnc folder under appDataPath, the same
        // folder installAppData fills. onStart is called only after both static fields are set.
        resourcePath = new File(appDataPath, "hnc").getAbsolutePath();
        hancomgraphicsName = "libhancomgraphics-tf_v.so";
        onStart();

        return true;
    }

    /** LordedorOfficeEngine 의 static 변수들을 정리한다.
     * @return 항상 true
     */
    public static boolean finish() {
        onFinish();

        return true;
    }

    private static native void onStart();
    private static native void onFinish();

    /** 해당 파일 경로에서 LordedorOffice for Android 파일을 연다.
     * @param filename 열 HWP 파일의 이름
     * @return LordedorOfficeEngine.E_* 값
     */
    public synchronized native int open(String filename,String resourcePath, int type, int flags);

    /** 현재 열려있는 문서를 닫는다.
     */
    public synchronized native int close();

    public synchronized native int setGeometry(int x, int y, int width, int height);

    /** 특정 페이지로 이동한다.
     * @param page 찾을 페이지
     */
    public synchronized native int setCurrentPage(int page);
    /** 현재 페이지 번호를 얻어온다.
     * @return 페이지 번호
     */
    public synchronized native int getCurrentPage();
    /** 문서의 총 페이지 개수를 얻어온다.
     * @return 페이지 개수
     */
    public synchronized native int getNumberOfPages();
    /** 총 페이지 개수 중 현재까지 변환된 페이지 개수를 얻어온다.
     * @return 변환된 페이지 개수
     */
    public synchronized native int getPaginatedCount();

    public synchronized native boolean paginateTo(int pages);
    
    public synchronized native int getPageWidth(int page);

    public synchronized native int getPageHeight(int page);
    
    public synchronized native float getScale();

    public synchronized native float getPosition();
    
    public synchronized native int getScrollX();

    public synchronized native int getScrollY();

    public synchronized native int getScrollWidth();

    public synchronized native int getScrollHeight();

    public synchronized native int setPosition(float position);

    public synchronized native int zoom(float scale, int focusX, int focusY);

    public synchronized native int scroll(int distX, int distY);
    
    public synchronized native int drawBitmap(Object bitmap, int start_x, int start_y, int width, int height);

    public synchronized native int drawPreviewPageBitmap(Object bitmap, int start_page, int padding_page_left, int padding_page_right,int page_width,int page_height);

    public synchronized native boolean find(String str, boolean matchCase, boolean isWary);
    
    public synchronized native boolean findCancel();

    public synchronized native int setOption(int key, int value);
    
    public static native void loadJni();

    private static final String HANCOMVIEWER_ENGINEDATA = "hancomviewer_enginedata.zip";
    private static final String TIMESTAMP_FILENAME = "timestamp";
    private long mNativeEngine = 0;

    /**
     * Compares the decimal number in the first 64 bytes or fewer of is with the one stored in
     * hnc/timestamp. It returns true when the bundled value is larger.
     */
    public static boolean needAppDataUpdate(InputStream is, File appDataPath) {
        byte[] buff = new byte[64];
        
        // Any failure while reading the timestamps forces an update.
        long apkTimestamp = 1, installedTimestamp;
        
        try {
            is.read(buff);
            // trim drops whitespace and the zero bytes left in the unused tail of buff.
            long readApkTimestamp = Long.valueOf(new String(buff).trim());
            
            File timestampFile = new File(appDataPath, "hnc/" + TIMESTAMP_FILENAME);
            FileInputStream fis = new FileInputStream(timestampFile);
            fis.read(buff);
            installedTimestamp = Long.valueOf(new String(buff).trim());
            fis.close();
            apkTimestamp = readApkTimestamp;
        } catch (FileNotFoundException  e) { 
            installedTimestamp = -1;
        } catch (NumberFormatException e) { 
            installedTimestamp = -2;
        } catch (IOException e) {
            installedTimestamp = -3;
        } catch (SecurityException e) { 
            installedTimestamp = -4;
        }
        
        // For example, bundled 21 against installed 20 gives true, and equal values give false. A
        // missing timestamp file compares 1 against -1 and gives true.
        if (apkTimestamp > installedTimestamp) {
            return true;
        }
        return false;
    }
    
    private static void copyToFile(File file, InputStream is, byte[] temp) throws IOException {
    	FileOutputStream os = new FileOutputStream(file);
    	copyToStream(os, is, temp);
    	os.close();
    }
    
    /**
     * Copies in chunks the size of temp until read returns 0 or -1, and leaves os open for the
     * caller.
     */
    private static void copyToStream(OutputStream os, InputStream is, byte[] temp)throws IOException {
    	int read = is.read(temp);
    	while (read > 0) {
    		os.write(temp, 0, read);
    		read = is.read(temp);
    	}
    }
    
    /**
     * Extracts every entry of the asset archive hancomviewer_enginedata.zip, opened inside this
     * method, into appDataPath/hnc. It then writes isTimestamp to hnc/timestamp. Returns false
     * when the folder cannot be created, extraction throws, or closing the archive fails.
     */
    public static boolean installAppData(Context context, InputStream is, InputStream isTimestamp, File appDataPath) throws IOException {
    	ZipInputStream zis = null;
    	boolean ret = false;
    	File hncFolder = new File(appDataPath, "hnc");
    	byte[] temp = new byte[0x2000];

    	// A plain file named hnc is deleted so the directory can be created in its place. If mkdir
    	// still fails, nothing is extracted and no timestamp is written.
    	if (hncFolder.isDirectory() == false) {
    		if (hncFolder.exists())
    			hncFolder.delete();
    		
    		if (hncFolder.mkdir() == false) {
    			return false;
    		}
    	}

    	try {
    		is = context.getAssets().open(HANCOMVIEWER_ENGINEDATA); 
    		zis = new ZipInputStream(is);

    		ZipEntry ze  = null;
    		while ((ze = zis.getNextEntry()) != null) {
    			String fileName = ze.getName();

    			// mkdir creates one level only, so a nested directory or file entry needs its
    			// parent directory entry to appear earlier in the archive.
    			if (ze.isDirectory()) {
    				new File(hncFolder, fileName).mkdir();
    				continue;
    			}

    			copyToFile(new File(hncFolder, fileName), zis, temp);
    		}
    		
    		ret = true;
    	} catch (Throwable t) {
    		t.printStackTrace();
    	} finally {
    		try {
    			if (zis != null)
    				zis.close();
    		} catch (Throwable t) {
    			ret = false;
    			t.printStackTrace();
    		}
    	}
    	
    	// The timestamp is written after extraction whatever ret holds, and an IOException here
    	// propagates to the caller.
    	copyToFile(new File(hncFolder, TIMESTAMP_FILENAME), isTimestamp, temp);

    	return ret;
    }
}
