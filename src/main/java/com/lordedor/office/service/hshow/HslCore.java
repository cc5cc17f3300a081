/*
 * Adapts a slide-show document model to the OfficeEngine interface, rendering slides into Android
 * bitmaps. The constructor sets process-wide state first: the class loader holder, the toolkit and
 * its dpi, the font manager and the font info helper. openDocument loads the file through
 * DocPageInfo and stores the document in mShowDoc and its slides in mSlideList. getPageExtract,
 * getSlideNoteString and getTotalPageNum read mSlideList, so a successful openDocument must come
 * before them. closeDocument detaches the session and empties the list. Sheet, editing and save
 * methods only log and return fixed values.
 */
package com.lordedor.office.service.hshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.tf.base.TFLog;
import com.tf.common.ClassLoaderHolder;
import com.tf.common.awt.AbstractToolkit;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.XFile;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowFilterException;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.dex.DexLoader;
import com.tf.thinkdroid.common.service.OfficeEngine;
import com.tf.thinkdroid.common.service.PageExtract;
import com.tf.thinkdroid.common.system.DisplayUtil;
import com.tf.thinkdroid.common.util.AndroidToolkit;
import com.tf.thinkdroid.common.util.CharsetFontInfoUtils;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.seltatec.io.DocumentSession;

import com.tf.awt.Dimension;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

public class HslCore implements OfficeEngine {

    private static final String TAG = "HslCore";

    /**
     * Byte limit: 10 * 1024 * 1024 = 10,485,760. getThumbnail passes it as aTryLimits, so a larger
     * file returns -10 without being parsed.
     */
    public static final long LIMITS_LARGE_FILE_SIZE = 10 * 1024 * 1024; // 10MB

    /**
     * Bounding box for thumbnails. The slide's aspect ratio is kept, so usually only one side
     * reaches 400.
     */
    private static final int DEFAULT_THUMBNAIL_WIDTH = 400;
    private static final int DEFAULT_THUMBNAIL_HEIGHT = 400;

    private Context mContext;

    /**
     * Set only by a successful openDocument and nulled by closeDocument. It is also the key for
     * the shared DocumentContext entry that closeDocument removes.
     */
    private ShowDoc mShowDoc;
    /**
     * Zero-based slide list from the open document. closeDocument clears it but keeps the
     * reference, so getTotalPageNum then reports 0.
     */
    private ArrayList<Slide> mSlideList;

    public HslCore(Context context) {

        Log.e(TAG, "HslCore()");

        mContext = context;

        // If the dex loader cannot be installed or fetched, ClassLoaderHolder is left as it was
        // and construction continues with the remaining setup.
        try {
            DexLoader.installDefault(mContext);

            ClassLoader dexClassLoader = DexLoader.getDexClassLoader(mContext);
            ClassLoaderHolder.setInstance(new ClassLoaderHolder(dexClassLoader));
        } catch (Exception e) {
            TFLog.info(TFLog.Category.COMMON, "Failed to load second.jar. falling back to main class loader");
        }

        // Runs before any rendering because it replaces the shared AbstractToolkit instance and
        // its dpi, which every HslCore in the process then uses.
        HslCore.initScreenResolution(context);

        FontManager.setFontManager(new AndroidFontManager());

        FontInfoUtils.setFontInfoUtils(new CharsetFontInfoUtils());

    }

    /**
     * Turns a file path into an ASCII-encoded URI string through XFile's URL. It returns null when
     * the URL or URI cannot be built, and createSession passes that null straight to the session
     * constructor.
     */
    private String getFileUri(String filePath) {

        XFile xlFile = new XFile(filePath);
        try {
            URL url = xlFile.toURL();
            URI uri = url.toURI();
            return uri.toASCIIString();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    private AndroidDocumentSession createSession(String path) {

        String uriString = getFileUri(path);

        AndroidDocumentSession.getTransientDir(false);
        AndroidDocumentSession documentSession = new AndroidDocumentSession(mContext, uriString);

        return documentSession;

    }

    /**
     * Installs an AndroidToolkit globally and sets its dpi from the default display. The density
     * is rounded to the nearest integer by adding 0.5 and truncating: 320.4 gives 320, while 320.5
     * gives 321.
     */
    private static void initScreenResolution(Context context) {
        AbstractToolkit.instance = new AndroidToolkit();

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        float densityDpi = DisplayUtil.getDisplayDensity(display);

        AbstractToolkit.setDpi((int) (densityDpi + 0.5f));
    }

    @Override
    public int cancel() {
        Log.e(TAG, "cancel()");

        int result = 0;

        return result;

    }

    @Override
    public void closeDocument() {
        Log.e(TAG, "closeDocument()");

        // The session is cleared from the DocumentContext before the context is removed, so
        // nothing left in that context still refers to the session.
        if (mShowDoc != null) {
            DocumentContext documentContext = DocumentContext.get(mShowDoc);
            documentContext.setDocumentSession((DocumentSession) null);

            DocumentContext.remove(mShowDoc);

            mShowDoc = null;
        }

        if (mSlideList != null && mSlideList.size() > 0)
            mSlideList.clear();

    }

    public SlideRenderer createSlideRenderer() {
        SlideRenderer renderer = new SlideRenderer(mContext);
        return renderer;
    }

    /**
     * Scales the slide uniformly to fit inside width by height and draws it into a new bitmap. For
     * example, a 960x720 pixel slide in a 400x400 box gives sx 0.4167 and sy 0.5556. The smaller
     * value is used for both, producing a 400x300 bitmap. The method returns null if slide is
     * null, if either size is 0 or less, or if allocation runs out of memory. Drawing exceptions
     * are caught, so a bitmap is still returned when rendering fails partway.
     */
    public static final Bitmap createSlidePageShotAsBitmap(Context context, SlideRenderer renderer, Slide slide, int width,
            int height, Bitmap.Config config) {

        Bitmap bitmap = null;

        float slideWidth = 0, slideHeight = 0, sx = 1, sy = 1;
        int bitmap_width = 0, bitmap_height = 0;

        if (slide != null && width > 0 && height > 0) {

            Dimension size = slide.getPaperSize();

            // Paper size is in twips, so it is converted to pixels before the scale ratios are
            // computed.
            slideWidth = ShowUtils.twipsToPixels(size.width);
            slideHeight = ShowUtils.twipsToPixels(size.height);

            sx = width / slideWidth;
            sy = height / slideHeight;

            // Keeping the smaller ratio makes the whole slide fit without distortion. The other
            // side is left shorter than requested.
            if (sx < sy)
                sy = sx;
            else
                sx = sy;

            // Rounds to the nearest pixel, so 0.4167 * 960 = 400.03 becomes 400.
            bitmap_width = Math.round(sx * slideWidth);
            bitmap_height = Math.round(sy * slideHeight);

            Log.e(TAG, "bitmapWidth = " + bitmap_width + " bitmapHeight = " + bitmap_height + " slideWidth = " + slideWidth
                    + " slideHeight = " + slideHeight);

            try {
                bitmap = Bitmap.createBitmap(bitmap_width, bitmap_height, config);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        }

        if (bitmap != null) {

            Log.e(TAG, "sx = " + bitmap_width / slideWidth + " sy = " + bitmap_height / slideHeight);

            Canvas canvas = new Canvas(bitmap);

            // save and restore bracket the scale, so the canvas transform does not outlive the
            // drawing.
            canvas.save();

            canvas.scale(sx, sy);

            try {
                renderer.drawSlide(canvas, slide, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            canvas.restore();
        }

        return bitmap;

    }

    @Override
    public PageExtract getPageExtract(int aPageNum, int aWidth, int aHeight, String aOption, int aBgColor, boolean aInvert) {

        Log.e(TAG, "getPageExtract() : width = " + aWidth + " height = " + aHeight);

        Bitmap bitmap = null;

        if (mSlideList != null) {
            // aPageNum indexes mSlideList from 0; a value outside 0 to size minus 1 throws
            // IndexOutOfBoundsException. The slide is loaded before it is rendered.
            Slide slide = mSlideList.get(aPageNum);
            slide.load();
            // A fresh SlideRenderer is built for each call, and no renderer is kept between pages.
            bitmap = createSlidePageShotAsBitmap(mContext, createSlideRenderer(), slide, aWidth, aHeight,
                    SlideBitmapStorage.BITMAP_CONFIG);
        }

        if (bitmap != null) {
            Log.e(TAG, "getPageExtract() : bitmap.getWidth() = " + bitmap.getWidth() + " bitmap.getHeight() = " + bitmap.getHeight());
            // Wraps the bitmap with a null second argument. A null bitmap, from a missing document
            // or a failed allocation, makes this method return null instead.
            PageExtract pageExtract = new PageExtract(bitmap, null);
            return pageExtract;
        }

        return null;

    }

    @Override
    public int getSheetCount() {

        Log.e(TAG, "getSheetCount()");

        return -1;

    }

    @Override
    public String getSheetName(int aSheetNum) {

        Log.e(TAG, "getSheetName()");

        return null;

    }

    @Override
    public String getSheetNameWithIndex(int aSheetNum) {

        Log.e(TAG, "getSheetNameWithIndex()");

        return null;

    }

    @Override
    public int getSheetNumOfPage(int aPageNum) {

        Log.e(TAG, "getSheetNumOfPage()");

        return -1;

    }

    @Override
    public int getSheetPageOfPage(int aPageNum) {

        Log.e(TAG, "getSheetPageOfPage()");

        return -1;

    }

    @Override
    public String getSlideNoteString(int aPageNum) {

        // Needs an open document. A slide index outside the list throws rather than returning
        // null.
        if (mShowDoc != null && mSlideList != null) {
            Slide slide = mSlideList.get(aPageNum);
            if (slide != null)
                return slide.getNotesTitle();
        }

        return null;

    }

    @Override
    public Bitmap getThumbnail(String aFilePath) {

        Log.e(TAG, "getThumbnail()");

        Bitmap bitmap = null;

        // Opens the file into this instance's fields, replacing any document already held, then
        // renders slide 0 into a 400x400 box. closeDocument is called only on the branch that
        // rendered.
        if (openDocument(aFilePath, 1.0f, DEFAULT_THUMBNAIL_WIDTH, DEFAULT_THUMBNAIL_HEIGHT, null, LIMITS_LARGE_FILE_SIZE) == 0) {

            int numpages = getTotalPageNum();

            if (numpages > 0 && mSlideList != null) {
                Slide slide = mSlideList.get(0);
                slide.load();
                bitmap = createSlidePageShotAsBitmap(mContext, createSlideRenderer(), slide, DEFAULT_THUMBNAIL_WIDTH,
                        DEFAULT_THUMBNAIL_HEIGHT, SlideBitmapStorage.BITMAP_CONFIG);

                closeDocument();
            }

        }

        return bitmap;

    }

    @Override
    public int getTotalPageNum() {

        if (mSlideList != null)
            return mSlideList.size();

        return 0;

    }

    @Override
    public boolean initialize(boolean aLimits) {

        Log.e(TAG, "initialize()");

        return true;

    }

    @Override
    public int insertImage(int aPageNum, String aPathName, Bitmap aBitmap) {

        Log.e(TAG, "insertImage()");

        int result = 0;

        return result;

    }

    @Override
    public int insertPageAfter(int aPageNum) {

        Log.e(TAG, "insertPageAfter()");

        int result = 0;

        return result;

    }

    @Override
    public boolean newDocument(int aFlags, int aType) {

        Log.e(TAG, "newDocument()");

        boolean result = false;

        return result;

    }

    @Override
    public int openDocument(String aFilePath, float aCorrectStroke, int aWidth, int aHeight, String aPassword, long aTryLimits) {

        Log.e(TAG, "openDocument()");

        File file = new File(aFilePath);

        // A limit of 0 turns off the size check. With the 10 MB limit, a 12 MB file returns -10
        // before any session is created.
        if (aTryLimits != 0 && file.length() > aTryLimits)
            return -10;

        Object info = null;
        int result = -10;

        AndroidDocumentSession session = createSession(aFilePath);

        DocPageInfo docPageInfo = new DocPageInfo(session, aFilePath, false, false, null, null);

        // A thrown exception is stored in info, so the classification below handles thrown
        // failures and returned results the same way.
        try {
            info = docPageInfo.loadDocument(aPassword);
        } catch (Exception e) {
            info = e;
        }

        // Result codes: 0 when a ShowDoc was loaded, -12 for a ShowFilterException, and -10 for
        // any other outcome. In the ShowFilterException and Throwable branches, mShowDoc and
        // mSlideList keep their previous values.
        if (info != null) {
            if (info instanceof ShowDoc) {
                mShowDoc = (ShowDoc) info;
                if (mShowDoc != null) {
                    // On success the slide list is replaced by the new document's slides, which
                    // the page methods then read.
                    mSlideList = mShowDoc.getSlides();
                }

                result = 0;
            } else if (info instanceof ShowFilterException) {
                result = -12;
            } else if (info instanceof Throwable) {
                result = -10;
            } else {
                mShowDoc = null;
            }
        } else {
            mShowDoc = null;

            result = -10;
        }

        return result;

    }

    @Override
    public int saveDocument(String aPathName) {

        Log.e(TAG, "saveDocument()");

        int result = 0;

        return result;

    }

    @Override
    public void unInitialize() {

        Log.e(TAG, "unInitialize()");

    }

    @Override
    public int getDocumentType() {
        return 2;
    }

}
