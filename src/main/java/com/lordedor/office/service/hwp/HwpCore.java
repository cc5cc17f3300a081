/*
 * Drives a native LordedorOfficeEngine for paged documents, one engine per instance. A static
 * count of live instances, guarded by the class lock, lets finalize call the process-wide finish
 * only when the last instance goes away. initialize prepares app data and starts the engine.
 * openDocument turns the engine's result into mLastError, which getTotalPageNum checks.
 * getPageExtract and getThumbnail both render through getPageShotImpl. Editing and save methods do
 * no work and return mLastError.
 */
package com.lordedor.office.service.hwp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lordedor.office.LordedorOfficeEngine;
import com.lordedor.office.service.common.HyperLinkCallback;
import com.lordedor.office.service.common.HyperLinkInfo;
import com.tf.thinkdroid.common.service.OfficeBaseService;
import com.tf.thinkdroid.common.service.OfficeEngine;
import com.tf.thinkdroid.common.service.PageExtract;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import kr.co.lordedor.hancomviewer.viewer.R;

/**
 * Engine for HWP documents backed by the native LordedorOfficeEngine. The last open result is kept
 * per instance.
 */
public class HwpCore implements OfficeEngine {
    /**
     * Created in the constructor, then destroyed and nulled in finalize. Every rendering and page
     * query goes through it.
     */
    private LordedorOfficeEngine mEngine;
    /**
     * 0 after a successful open; otherwise -10 or -12 as mapped in openDocument. It is returned
     * unchanged by insertImage, insertPageAfter and saveDocument.
     */
    private int mLastError;
    /**
     * Counts constructed instances not yet finalized. It is read and written only under the
     * HwpCore.class lock.
     */
    private static int sLiveCount = 0;
    private static final String TAG = "HwpCore";

    private boolean mLimits = false;
    private boolean mIsRTL = false;

    private Context mContext;
    /**
     * Passed to the engine with every open. The value comes from the screen's pixel count, not its
     * density.
     */
    private int mDpiX;
    private int mDpiY;
    private int mBitmapWidth;
    private int mBitmapHeight;

    /**
     * Byte limit for thumbnails: 3 * 1024 * 1024 = 3,145,728. Larger files are refused in
     * openDocument with -10.
     */
    private static final int LARGESIZE = 1024 * 1024 * 3;

    public HwpCore(Context context) {
        mEngine = null;
        mContext = context;
        mEngine = new LordedorOfficeEngine();
        // Taken under the same class lock as finalize, so the count stays consistent with the
        // decision to call finish.
        synchronized (HwpCore.class) {
            sLiveCount++;
        }
        // Screen pixels divided by 5, using integer division. A 1080x1920 display gives mDpiX 216
        // and mDpiY 384, fixed by the orientation at construction time.
        int[] nums = getDevicePixelCountXY(context);
        mDpiX = nums[0] / 5;
        mDpiY = nums[1] / 5;
    }

    /**
     * Finalization calls the static LordedorOfficeEngine.finish, which is process-wide, only when
     * no other instance is alive, and then destroys this instance's engine.
     */
    @Override
    protected void finalize() throws Throwable {
        Log.e(TAG, " finalize() ");
        synchronized (HwpCore.class) {
            sLiveCount--;
            if (sLiveCount == 0)
                LordedorOfficeEngine.finish();
        }

        // The engine is destroyed after the shared count is updated, whether or not finish ran.
        if (mEngine != null) {
            mEngine.destroy();
            mEngine = null;
        }
        super.finalize();
    }

    @Override
    public boolean initialize(boolean aLimits) {
        Log.e(TAG, " finalize() ");
        // initHwpApp runs on every call, so calling initialize again repeats the data check, start
        // and option setup.
        mLimits = aLimits;
        initHwpApp();
        return true;
    }

    @Override
    public void unInitialize() {
        Log.e(TAG, " unInitialize() ");
    }

    @Deprecated
    private int openDocument(String aPathName, float aCorrectStroke, int aDpiX, int aDpiY) {
        return mLastError;
    }

    @Deprecated
    private int openDocument(String aPathName, float aCorrectStroke, int aDpiX, int aDpiY, String password) {
        return mLastError;
    }

    @Override
    public int openDocument(String aPathName, float aCorrectStroke, int aWidth, int aHeight, String aPassword, long aTryLimits) {
        Log.e(TAG, " openDocument() ");
        File file = new File(aPathName);
        // A limit of 0 skips the size check. A refused file sets mLastError to -10 without calling
        // the engine.
        if (aTryLimits != 0 && file.length() > aTryLimits) {
            mLastError = -10;
            return -10;
        }

        int ret = mEngine.open(aPathName, aPassword, mDpiX, mDpiY);
        mLastError = ret;
        // Engine codes 6 and 11 map to -12, any other nonzero code maps to -10, and 0 is kept.
        if (ret == 6 || ret == 11)
            mLastError = -12;
        else if (ret != 0)
            mLastError = -10;

        return mLastError;
    }

    @Override
    public void closeDocument() {
        Log.e(TAG, " closeDocument() ");
        if (mEngine != null)
            mEngine.close();
    }

    @Override
    public int getTotalPageNum() {
        Log.e(TAG, " getTotalPageNum() ");
        // Reports -1 unless the last open on this instance succeeded.
        if (mLastError != 0 || mEngine == null)
            return -1;

        // Only reached after a successful open while the engine exists.
        return mEngine.getNumberOfPages();
    }

    @Deprecated
    private Bitmap getPageBitmap(int aPageNum, int aWidth, int aHeight, HyperLinkCallback aLinkCallback) {
        mBitmapWidth = aPageNum;
        mBitmapHeight = aWidth;
        return getPageBitmapImpl(aPageNum, aWidth, aHeight, aLinkCallback, true, null, false);
    }

    @Deprecated
    private Bitmap getPageBitmapIncOleLink(int aPageNum, int aWidth, int aHeight, String aPathName, HyperLinkCallback aLinkCallback) {
        mBitmapWidth = aPageNum;
        mBitmapHeight = aWidth;
        return getPageBitmapImpl(aPageNum, aWidth, aHeight, aLinkCallback, true, aPathName, true);
    }

    @Deprecated
    private Bitmap getPageBitmap(int aPageNum, int aWidth, int aHeight, HyperLinkCallback aLinkCallback, int aBGColor) {
        return OfficeBaseService.getBitmapWithColor(getPageBitmapImpl(aPageNum, aWidth, aHeight, aLinkCallback, false, null, false),
                aPageNum, aWidth, aBGColor);
    }

    @Override
    public PageExtract getPageExtract(int aPageNum, int aWidth, int aHeight, String aOption, int aBGColor, boolean aInvert) {
        Log.e(TAG, " getPageExtract() ");
        // Goes through the PageExtract overload of getPageBitmapImpl, which renders with
        // getPageShotImpl.
        return getPageBitmapImpl(aWidth, aHeight, aPageNum, aBGColor == 0 ? true : false, aOption, aInvert, aBGColor);
    }

    @Override
    public boolean newDocument(int aType, int nFlag) {
        Log.e(TAG, " newDocument() ");
        return true;
    }

    @Override
    public int insertImage(int aPageNum, String aPathName, Bitmap aBitmap) {

        Log.e(TAG, " insertImage() ");
        return mLastError;

    }

    @Deprecated
    private int insertHyperLinkInfo(int aPageNum, int aType, int aColor, String aText, Rect aBound) {
        return mLastError;
    }

    @Override
    public int insertPageAfter(int aPageNum) {
        Log.e(TAG, " insertPageAfter() ");
        return mLastError;
    }

    @Override
    public int saveDocument(String aPathName) {
        Log.e(TAG, " saveDocument() ");
        return mLastError;
    }

    @Override
    public String getSlideNoteString(int aPageNum) {
        Log.e(TAG, " getSlideNoteString() ");
        return null;
    }

    @Override
    public String getSheetName(int aPageNum) {
        Log.e(TAG, " getSheetName() ");
        return null;
    }

    @Deprecated
    private HyperLinkInfo[] getHyperLinkInfo(int aPageNum) {
        return getHyperLinkInfoImpl(aPageNum, null, 0, 0);
    }

    @Override
    public int getSheetCount() {
        Log.e(TAG, " getSheetCount() ");
        return -1;
    }

    @Override
    public int getSheetNumOfPage(int aPageNum) {
        Log.e(TAG, " getSheetNumOfPage() ");
        return -1;
    }

    @Override
    public int getSheetPageOfPage(int aPageNum) {
        Log.e(TAG, " getSheetPageOfPage() ");
        return -1;
    }

    /**
     * The bitmap depends only on aPageNum, aWidth and aHeight. It is wrapped in a PageExtract with
     * a null second argument.
     */
    public PageExtract getPageBitmapImpl(int aWidth, int aHeight, int aPageNum, boolean isNotExtra, String aUri, boolean isPlaneText,
            int isBgColor) {
        Log.e(TAG, " getPageBitmapImpl() ");
        Bitmap bmp = getPageShotImpl(aPageNum, aWidth, aHeight);
        PageExtract pageExtract = new PageExtract(bmp, null);
        return pageExtract;
    }

    /**
     * Fits the page inside rect_w by rect_h using the smaller ratio and truncates the result to
     * whole pixels. For example, an 800x600 page in a 400x400 box gives ratios 0.5 and 0.667, so
     * it scales by 0.5 to a 400x300 RGB_565 bitmap. Returns null only when no engine exists.
     */
    private Bitmap getPageShotImpl(int aPageNum, int rect_w, int rect_h) {
        Log.e(TAG, " getPageShotImpl() ");
        if (mEngine == null)
            return null;

        int boundingBoxLeft = 0;
        int boundingBoxTop = 0;

        int width = mEngine.getPageWidth(aPageNum);
        int height = mEngine.getPageHeight(aPageNum);
        float ratioX = rect_w / (float) width;
        float ratioY = rect_h / (float) height;
        float scale = (ratioX < ratioY) ? ratioX : ratioY;

        int actualImageWidth = (int) (scale * width);
        int actualImageHeight = (int) (scale * height);
        Bitmap b = Bitmap.createBitmap(actualImageWidth, actualImageHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(b);
        // The white fill comes first, so any area the engine leaves undrawn shows white instead of
        // uninitialized pixels.
        canvas.drawColor(Color.WHITE);
        mEngine.drawPreviewPageBitmap(b, aPageNum, boundingBoxLeft, boundingBoxTop, actualImageWidth, actualImageHeight);

        return b;
    }

    public Bitmap getPageBitmapImpl(int aPageNum, int aWidth, int aHeight, HyperLinkCallback aLinkCallback, boolean aIsExtract,
            String aOLELinkUri, boolean aLoadOLE) {
        Log.e(TAG, " getPageBitmapImpl() ");
        return null;
    }

    public HyperLinkInfo[] getHyperLinkInfoImpl(int aPageNum, Point aPoint, int aWidth, int aHeight) {
        Log.e(TAG, " getHyperLinkInfoImpl() ");
        return null;
    }

    public HyperLinkInfo[] getOleInfoImpl(int aPageNum, Point aPoint, String aDrmPath, int aWidth, int aHeight) {
        return null;
    }

    /**
     * Compares the bundled timestamp resource against the files directory. It installs app data
     * when needAppDataUpdate says so, then starts the engine on that directory and sets options 0
     * through 4 to 1.
     */
    private void initHwpApp() {
        Log.e(TAG, " initHwpApp() ");
        File file_dir = mContext.getFilesDir();
        InputStream is = mContext.getResources().openRawResource(R.raw.hancomviewer_timestamp);

        if (LordedorOfficeEngine.needAppDataUpdate(is, file_dir)) {
            try {
                // Gives installAppData a fresh stream from the resource's start instead of the one
                // already handed to needAppDataUpdate.
                is.close();
                is = mContext.getResources().openRawResource(R.raw.hancomviewer_timestamp);
                LordedorOfficeEngine.installAppData(mContext, null, is, file_dir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Closes whichever stream is current. If close throws, start is skipped, but the
            // options below are still set.
            is.close();
            LordedorOfficeEngine.start(file_dir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (mEngine != null) {
            mEngine.setOption(0, 1);
            mEngine.setOption(1, 1);
            mEngine.setOption(2, 1);
            mEngine.setOption(3, 1);
            mEngine.setOption(4, 1);
        }
    }

    private void registerFonts() {
    }

    @Override
    public int cancel() {
        Log.e(TAG, " cancel() ");
        return 0;
    }

    @Override
    public Bitmap getThumbnail(String aPathName) {
        Log.e(TAG, " getThumbnail() ");
        Bitmap bmp = null;
        // Renders page 0 into a 400x300 box after opening with the 3 MB limit. closeDocument runs
        // whether or not the open succeeded.
        if (openDocument(aPathName, 0.0f, 400, 300, null, LARGESIZE) == 0) {
            bmp = getPageShotImpl(0, 400, 300);
        }
        closeDocument();

        return bmp;
    }

    private Bitmap saveThumbnail(int aPageNum, int aFlag) {
        return null;
    }

    private Bitmap savePasswordThumbnail(int aPageNum, int aFlag) {
        return null;
    }

    @Override
    public int getDocumentType() {
        return 5;
    }

    /**
     * Returns the default display's width and height in pixels, in that order.
     */
    private int[] getDevicePixelCountXY(Context context) {
        DisplayMetrics m = new DisplayMetrics();
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        w.getDefaultDisplay().getMetrics(m);
        int mNum[] = new int[] { 0, 0 };
        mNum[0] = m.widthPixels;
        mNum[1] = m.heightPixels;
        return mNum;
    }

    @Override
    public String getSheetNameWithIndex(int aPageNum) {
        return null;
    }
}
